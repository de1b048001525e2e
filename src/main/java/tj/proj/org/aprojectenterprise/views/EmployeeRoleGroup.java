/*
 * Horizontal row of role tags for an employee, built from a comma-separated role string and fixed
 * at 24dp high. setEmployeeRole splits the string and posts the layout work, so addRoleView runs
 * after onMeasure has recorded the available width. addRoleView adds tags left to right while
 * space remains. It ends with an "etc" image once the next tag would leave too little room.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

public class EmployeeRoleGroup extends LinearLayout {

    /**
     * Fixed height for the row, its tags and the etc image; onMeasure forces it on the row.
     */
    private int height = DensityUtil.dp2px(getContext(), 24f);

    private LinearLayout.LayoutParams roleTagParams;

    private final int roleTagMarginRight;

    private LinearLayout.LayoutParams etcParams;

    private int etcImageWidth;

    /**
     * Width from the latest measure pass; zero until the view has been measured.
     */
    private int width;

    private ImageView etcImage;

    private boolean isSalesman;

    public EmployeeRoleGroup(Context context) {
        this(context, null);
    }

    public EmployeeRoleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        roleTagMarginRight = DensityUtil.dp2px(context,5f);

        etcImageWidth = DensityUtil.dp2px(getContext(), 30f);
        roleTagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        roleTagParams.height = height;
        roleTagParams.rightMargin = roleTagMarginRight;
        setOrientation(HORIZONTAL);
    }

    private void initImageView(){
        etcImage = new ImageView(getContext());
        etcParams = new LayoutParams(etcImageWidth, LayoutParams.WRAP_CONTENT);
        etcParams.height = height;
        etcImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        etcImage.setBackgroundResource(R.drawable.white_solid_gray_5dp_stroke_corner_selector);
        Picasso.with(getContext()).load(R.mipmap.etc).into(etcImage);
    }

    private String[] roleArray;

    public void setEmployeeRole(String accountRole,boolean isSalessman) {
        isSalesman = isSalessman;
        // Null or empty roles clear the row at once. The null array also stops any runnable
        // already posted from adding tags back.
        if (TextUtils.isEmpty(accountRole)) {
            removeAllViews();
            roleArray = null;
            return;
        }
        roleArray = accountRole.split(",");
        // Deferred to the message queue so the width is known. The array is read when the runnable
        // runs, so the latest call wins.
        post(new Runnable() {
            @Override
            public void run() {
                // 父容器宽度在onMeasure()中记录
                if (roleArray == null) {
                    return;
                }
                removeAllViews();
                addRoleView();
            }
        });
    }

    private void addRoleView() {
        int roleCount = roleArray.length;
        int maxWidth = width;
        for (int i=0; i<roleCount; i++){
            String role = roleArray[i];
            TextView textView = (TextView) inflate(getContext(), R.layout.employee_role_textview, null);
            textView.setText(role);
            if (isSalesman){
                textView.setEnabled(false);
                textView.setTextColor(Color.WHITE);
            }else {
                if (!TextUtils.isEmpty(role) && role.contains("管理员")){
                    textView.setSelected(true);
                    textView.setTextColor(Color.WHITE);
                }
            }
            // Measured with no bounds to get each tag's natural width.
            textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // 记录剩余没有被填充的空间大小
            maxWidth =maxWidth - textView.getMeasuredWidth() - roleTagMarginRight;
            // 剩余空间不小于省略图宽度，或是最后一个且仍有剩余空间时，添加到父容器中；否则显示省略图
            if (maxWidth >= etcImageWidth || ((maxWidth > 0) && i==(roleCount -1))){
                addView(textView, roleTagParams);
            }else {
                // Created once and reused; removeAllViews has detached it before each rebuild.
                if (etcImage == null){
                    initImageView();
                }
                addView(etcImage, etcParams);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height request so the row is always exactly 24dp tall, while the
        // width is kept for addRoleView.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
