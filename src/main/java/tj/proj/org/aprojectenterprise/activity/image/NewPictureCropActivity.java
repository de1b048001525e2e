package tj.proj.org.aprojectenterprise.activity.image;

/**
 * 头像等的剪裁：NewCommonCameraActivity 只传图片 Uri，按 PictureCropActivity 的默认值剪成正方形。
 */
public class NewPictureCropActivity extends PictureCropActivity {
}
