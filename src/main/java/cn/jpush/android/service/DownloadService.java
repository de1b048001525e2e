/*
 * A background intent service that takes one push message per intent, checks external storage,
 * adds the message to a shared static queue and starts the transfer through ConnectionFlags with a
 * ResultCallback, showing an ongoing progress notification for non-silent file messages. Static
 * helpers that take the service instance post the final status notification, record finished file
 * downloads, notify or install as the message asks, and show notifications for rich media. The
 * static queue outlives any single service instance; requeuePending drains it, dispatches the
 * messages flagged for forwarding and puts the rest back. Notification objects and custom view ids
 * belong to each instance and are resolved in onCreate, which runs before any intent is handled.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushEnabledChecker;
import cn.jpush.android.api.PushCommandSender;
import cn.jpush.android.data.BasePushMessage;
import cn.jpush.android.data.DownloadRecorder;
import cn.jpush.android.data.DownloadedFileMessage;
import cn.jpush.android.data.RichMediaMessage;
import cn.jpush.android.helpers.AppChecker;
import cn.jpush.android.helpers.NotificationHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService
{
  /**
   * String table filled by the static block at the end of the class; its 22 slots supply the
   * worker name, intent extra keys, actions, notification text, resource lookup names and log
   * text.
   */
  static final String[] strings;
  /**
   * Static, so it is created by the first onCreate and then shared by every later instance; each
   * ConnectionFlags receives it.
   */
  private static Bundle extras;
  /**
   * onHandleIntent adds each accepted message unless it is already present, and requeuePending
   * drains and refills the queue.
   */
  public static ConcurrentLinkedQueue<BasePushMessage> pendingDownloads = new ConcurrentLinkedQueue();
  NotificationManager notificationManager;
  private Notification.Builder notificationBuilder;
  Notification legacyNotification;
  /**
   * Built in onCreate; onHandleIntent posts status 0 to it when external storage is unavailable.
   */
  private StatusHandler statusHandler;
  /**
   * Custom progress layout id and the ids of its views; a layout id of 0 makes
   * updateProgressNotification fall back to the standard title and text.
   */
  private Integer layoutId;
  private Integer titleViewId;
  private Integer progressBarId;
  private Integer iconViewId;
  private Integer progressTextId;
  BasePushMessage currentTask;
  private RemoteViews remoteViews;
  /**
   * Created at construction, before onCreate runs.
   */
  Handler handler = new DownloadHandler(this);

  /**
   * All view ids start at 0, which tells onCreate it still has to look them up.
   */
  public DownloadService(){
    super(strings[8]);
    this.layoutId = 0;
    this.titleViewId = 0;
    this.progressBarId = 0;
      this.iconViewId = 0;
    this.progressTextId = 0;
  }

  // dispatches tasks that are ready to be forwarded and keeps the rest queued
  public static void requeuePending(Context context){
      int count = pendingDownloads.size();
      new StringBuilder(strings[10]).append(count);
      Logger.debug();
      // Messages that are not ready are parked in a local list and offered back only after the
      // queue is empty; offering them inside the loop would make poll return them again and the
      // loop would never end.
      ArrayList list = new ArrayList();
      while(true){
          BasePushMessage task = pendingDownloads.poll();
          if(null ==  task)
              break;
          // Only messages flagged for forwarding leave the queue for good, passed on through
          // ServiceInterface.
          if(task.shouldForward){
              new StringBuilder(strings[9]).append(task.msgId);
              Logger.debug();
              ServiceInterface.dispatchMessage(context, task);
          }
          else{
              Logger.verbose();
              list.add(task);
          }
      }
      for(int i = 0;i<list.size();i++){
          BasePushMessage basePushMessage = (BasePushMessage)list.get(i);
          pendingDownloads.offer(basePushMessage);
      }
  }

  final void updateProgressNotification(BasePushMessage task, int notifiyId, long curSize, long totalSize){
    String title = task.title;
    String content = strings[7];
    // API 11 and later use Notification.Builder, while older levels fill a Notification object
    // directly; in both cases the object is created on the first call and reused, so each update
    // replaces the same notification.
    if (Build.VERSION.SDK_INT >= 11)
    {
      if (this.notificationBuilder == null)
      {
        this.notificationBuilder = new Notification.Builder(getApplicationContext()).setSmallIcon(17301633).setWhen(System.currentTimeMillis()).setDefaults(4).setOngoing(true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifiyId, new Intent(), 134217728);
        this.notificationBuilder.setContentIntent(pendingIntent);
      }
      // The percent is computed in float: 512 of 2048 bytes gives 0.25 × 100 = 25. With totalSize
      // 0, as in the first call from onHandleIntent, 0/0 is NaN and the int cast yields 0, and the
      // percent is not appended to the text.
      int percent = (int)((float)curSize / (float)totalSize * 100.0F);
      if(totalSize >0)
        content = content + percent + "";

      // A positive layout id means onCreate found the custom layout; its RemoteViews gets title
      // and icon once, and each later call changes only the percent text and the bar, which has a
      // maximum of 100.
      if ((this.layoutId != null) && (this.layoutId.intValue() > 0))
      {
        if (this.remoteViews == null)
        {
          this.remoteViews = new RemoteViews(getPackageName(), layoutId);
          this.remoteViews.setTextViewText(titleViewId, title);
          this.remoteViews.setImageViewResource(iconViewId, PushEnabledChecker.notificationIconId);
        }
        this.remoteViews.setTextViewText(progressTextId, percent + "");
        this.remoteViews.setProgressBar(progressBarId, 100, percent, false);

        this.notificationBuilder.setContent(this.remoteViews);
      }
      else
      {
        // Without the custom layout, title, text and a new PendingIntent are set on every update.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifiyId, new Intent(), 134217728);
        this.notificationBuilder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent);
      }
      // Posting again under the same id replaces the previous progress notification.
      this.notificationManager.notify(notifiyId, this.notificationBuilder.getNotification());
    }
    else
    {
      // Below API 11 the same steps run on a legacy Notification that is created once and then
      // changed in place.
      if (this.legacyNotification == null)
      {
        this.legacyNotification = new Notification();
        this.legacyNotification.icon = 17301633;
        this.legacyNotification.when = System.currentTimeMillis();
        this.legacyNotification.flags = 2;
        this.legacyNotification.defaults = 4;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifiyId, new Intent(), 134217728);
        this.legacyNotification.contentIntent = pendingIntent;
      }
      int percent = (int)((float)curSize / (float)totalSize * 100.0F);
      if (totalSize > 0){
        content = content + percent + "";
      }
      if ((this.layoutId != null) && (this.layoutId.intValue() > 0))
      {
        if (this.remoteViews == null)
        {
          this.remoteViews = new RemoteViews(getPackageName(), this.layoutId.intValue());
          this.remoteViews.setTextViewText(this.titleViewId.intValue(), title);
          this.remoteViews.setImageViewResource(this.iconViewId.intValue(), PushEnabledChecker.notificationIconId);
        }
        this.remoteViews.setTextViewText(this.progressTextId.intValue(), percent + "");
        this.remoteViews.setProgressBar(this.progressBarId.intValue(), 100, percent, false);

        this.legacyNotification.contentView = this.remoteViews;
      }
      else
      {
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifiyId, new Intent(), 134217728);
        // Sets title, text and intent on the legacy notification when no custom layout was found.
        this.legacyNotification.setLatestEventInfo(this, title, content, pendingIntent);
      }
      this.notificationManager.notify(notifiyId, this.legacyNotification);
    }
  }

  final void showDownloadNotification(BasePushMessage task, boolean alreadyInstalled){
      // Read before downloadStatus is changed below and passed to buildNotification.
      boolean downloaded = task.isDownloaded();
      Intent intent;
      boolean silent;
      // A file message whose target is not yet installed gets an intent that delivers the message
      // to PushReceiver with an action from the table, a downloadStatus chosen by isDownloaded,
      // and a silent notification; every other case uses the standard intent from SystemUtils and
      // is not silent.
      if(task.isFileMessage()  && !alreadyInstalled) {
          intent = new Intent();
          intent.putExtra(strings[3], task);
          intent.setClass(getApplicationContext(), PushReceiver.class);
          intent.setAction(strings[11]);
          task.downloadStatus = task.isDownloaded() ? strings[13] : strings[12];
          silent = true;
      }else {
          intent = SystemUtils.createNotificationIntent(getApplicationContext(), task, false);
          silent = false;
      }
      // The second argument is 0 here, while onHandleIntent passes 1 when it gets the progress
      // notification id.
      int notifyId = PushCommandSender.getNotificationId(task, 0);
      Notification notification = PushCommandSender.buildNotification(getApplicationContext(), notifyId, intent, task, downloaded, silent);
      // buildNotification may return null, and then only an error is logged.
      if(null != notification ){
          this.notificationManager.notify(notifyId, notification);
      }else{
          Logger.error();
      }
  }

  // shows the final download state; status 0 shows nothing
  static void showResultNotification(DownloadService service, int notifyId, BasePushMessage task, int status){
      if (status == 0)
          return;
      // Silent downloads never get a result notification. Statuses 2 and 3 each pick their own
      // text with flags 4, status 1 uses flags 2, and any other value returns without posting
      // anything.
      if (!task.isSilentDownload()){
          int flags = 4;
          String content;
          if (2 == status){
              content = strings[2];
          }else if (3 == status){
              content = strings[1];
          }else{
              if (1 != status)
                  return;
              content = strings[0];
              flags = 2;
          }
          String title = task.title;
          Intent intent = new Intent();
          // For statuses that ConnectionFlags reports as retryable, the notification's intent
          // restarts this service with the message under the same extra key onHandleIntent reads,
          // after retryCount is set to -1; otherwise the intent is empty.
          if (ConnectionFlags.isRetryable(status)){
              intent.setClass(service.getApplicationContext(), DownloadService.class);
              task.retryCount = -1;
              intent.putExtra(strings[3], task);
          }
          // The PendingIntent targets a service, so tapping goes back through onHandleIntent.
          PendingIntent pendingIntent = PendingIntent.getService(service, notifyId, intent, 134217728);
          Notification notification;
          if (Build.VERSION.SDK_INT >= 11){
              notification = new Notification.Builder(service.getApplicationContext()).setContentTitle(title).setContentText(content)
                      .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                      .setSmallIcon(17301634).getNotification();
              notification.flags = flags;
          }else{
              notification = new Notification();
              notification.icon = 17301634;
              notification.when = System.currentTimeMillis();
              notification.flags = flags;
              notification.setLatestEventInfo(service.getApplicationContext(), title, content, pendingIntent);
          }
          service.notificationManager.notify(notifyId, notification);
      }
  }

  static void handleDownloadedFile(DownloadService service, BasePushMessage task){
      // Silent downloads are handed to SystemUtils.handleDownloadedMessage and get no notification
      // here.
      if (task.isSilentDownload()){
          SystemUtils.handleDownloadedMessage(service.getApplicationContext(), task);
          return;
      }
      // The path comes from the message subtype; any other kind of message gets an empty path and
      // falls through to the log at the end.
      String filePath;
      if (task.isFileMessage()){
          filePath = ((DownloadedFileMessage) task).filePath;
      }else if (task.isRichMediaMessage()){
          filePath = ((RichMediaMessage) task).filePath;
      }else{
          filePath = "";
      }
      if (task.isFileMessage() && !TextUtils.isEmpty(filePath)){
          DownloadedFileMessage fileMessage = (DownloadedFileMessage) task;
          String label = fileMessage.useCustomLabel ? fileMessage.customLabel : strings[5];
          PackageInfo info = null;
          try{
              // A failure to read the archive is logged and leaves info null, which makes
              // packageName empty.
              info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
          }catch(Exception e){
              Logger.logException();
          }
          String packageName;
          if (info != null){
              packageName = info.packageName;
          }else{
              packageName = "";
          }
          // The recorded package name prefers the one read from the archive and uses the message's
          // appPackageName only when the archive gave none.
          DownloadRecorder.record(service, task,
                  TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(fileMessage.appPackageName) ? fileMessage.appPackageName : packageName, label);
          // When the target package and version already count as installed, the non-silent
          // notification is shown and neither notifyOnComplete nor installOnComplete is applied.
          if (AppChecker.isInstalled(fileMessage.targetPackage, fileMessage.targetVersion, service.getApplicationContext())){
              service.showDownloadNotification(task, true);
              return;
          }
          // Notifying and installing are independent, so both can happen; with neither set, only a
          // debug log is written.
          if (fileMessage.notifyOnComplete){
              service.showDownloadNotification(task, false);
          }
          if (fileMessage.installOnComplete){
              SystemUtils.installApk(service.getApplicationContext(), filePath);
          }
          if (!fileMessage.notifyOnComplete && !fileMessage.installOnComplete){
              Logger.debug();
          }
          return;
      }
      // Rich media with a path only gets a notification; the message is not recorded.
      if (task.isRichMediaMessage() && !TextUtils.isEmpty(filePath)){
          service.showDownloadNotification(task, false);
          return;
      }
      new StringBuilder(strings[6]).append(filePath);
      Logger.debug();
  }

  public static boolean hasPendingDownloads(){
    return pendingDownloads.size() > 0;
  }

  @Override
  public void onCreate(){
    Logger.debug();
    super.onCreate();
    this.statusHandler = new StatusHandler(this, getApplicationContext());
    this.notificationManager = ((NotificationManager)getSystemService(strings[20]));

    // Only the first instance in the process creates the Bundle; later ones reuse it.
    if (extras == null){
        extras = new Bundle();
    }

    try{
        // The lookup runs only while layoutId still holds its starting 0: the layout name is
        // looked up in one resource group and four view names in another. An empty map leaves
        // those ids unchanged, and an exception is logged, leaving any ids not yet assigned as
        // they were.
        if (this.layoutId.intValue() == 0){
            HashMap hashMap = PushCommandSender.getResourceIds(strings[15], new String[] { strings[14] });

            if (hashMap.size() > 0)
                this.layoutId = ((Integer)hashMap.get(strings[14]));

            hashMap = PushCommandSender.getResourceIds(strings[17], new String[] { strings[18], strings[16],strings[19], strings[21] });
            if (hashMap.size() > 0){
                this.titleViewId = ((Integer)hashMap.get(strings[18]));
                this.progressBarId = ((Integer)hashMap.get(strings[16]));
                this.iconViewId = ((Integer)hashMap.get(strings[19]));
                this.progressTextId = ((Integer)hashMap.get(strings[21]));
            }
        }
    }catch(Exception e){
        Logger.logException();
    }
  }

  @Override
  public void onDestroy(){
    Logger.debug();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent){
    Logger.debug();
    int result = 0;
    boolean hideProgress = false;
    // The message arrives as a Serializable extra under strings[3], the same key used for the
    // retry and receiver intents.
    this.currentTask = ((BasePushMessage)intent.getSerializableExtra(strings[3]));
    if ( this.currentTask == null){
      Logger.warn();
      return;
    }

    // The storage state must equal a table entry; otherwise status 0 goes to the status handler
    // and the message is not queued.
    boolean available = Environment.getExternalStorageState().equals(strings[4]);
    if (!available){
      Logger.warn();
      this.statusHandler.sendEmptyMessage(result);
      return;
    }

    // A cancelled message returns before being queued or reported.
    if (this.currentTask.cancelled){
      Logger.debug();
      return;
    }

    // For messages with showNotification set, a status code is reported for the message id before
    // the download starts.
    if (this.currentTask.showNotification){
      NotificationHelper.reportStatus(this.currentTask.msgId, 1012, this);
    }

    // The contains check keeps a message that is delivered again from appearing twice in the
    // queue.
    if (!pendingDownloads.contains(this.currentTask)){
        pendingDownloads.offer(this.currentTask);
    }

    int notifyId = PushCommandSender.getNotificationId(this.currentTask, 1);
    BasePushMessage task = this.currentTask;
    // hideProgress becomes true for silent downloads, for file messages whose target is already
    // installed and for rich media. Only a file message that is not installed gets the initial 0%
    // notification; any other non-silent message keeps hideProgress false without one.
    if (!task.isSilentDownload()){
      boolean installed;
      if (task.isFileMessage()){
        DownloadedFileMessage fileMessage = (DownloadedFileMessage) task;
        if (AppChecker.isInstalled(fileMessage.targetPackage, fileMessage.targetVersion, this)){
          installed = true;
        }else{
          updateProgressNotification(task, notifyId, 0L, 0L);
          installed = false;
        }
      }else{
        installed = false;
      }
      if (installed || task.isRichMediaMessage()){
        hideProgress = true;
      }
    }else{
      hideProgress = true;
    }

    // The worker thread drops to the lowest Java thread priority for the transfer.
    Thread.currentThread().setPriority(1);
    // The transfer starts by constructing ConnectionFlags with the message, the shared extras and
    // a timeout-like value of 3000; its outcome comes back through ResultCallback, which holds
    // hideProgress and the progress notification id.
    new ConnectionFlags(this, this.currentTask, extras, new ResultCallback(this, hideProgress, notifyId), 3000);
  }

  // XOR-decodes the obfuscated string table
  static
  {
    // 22 slots fill in order; i starts at -1, so the default branch stores slot 0, and each case
    // stores its slot, moves index and i on by one and clears str for the next entry.
    String[] decoded = new String[22];
    String str = "";
    int i = -1;
    int index = 0;

    outer:
    while (true){
      char[] chars = str.toCharArray();
      int length = chars.length;
      int pos = 0;
      boolean decode = length == 1;

      while (true){
        if (decode){
          int keyIndex = pos;
          while (true)
          {
            char c = chars[pos];
            int key;
            // Keys rotate by position mod 5, so the character at position 6 uses the key for 6 % 5
            // = 1.
            switch (keyIndex % 5){
            case 0:
              key = 123;
              break;
            case 1:
              key = 46;
              break;
            case 2:
              key = 82;
              break;
            case 3:
              key = 120;
              break;
            default:
              key = 26;
              break;
            }
            chars[pos] = ((char)(c ^ key));

            keyIndex++;
            if (length != 0)
              break;
            pos = length;
          }
          pos = keyIndex;
          decode = false;
          continue;
        }
        // Once every character is processed the string is stored; the break in each case leaves
        // the switch, the break after it leaves the inner loop, and the outer loop starts the next
        // entry.
        if (length <= pos){
          String value = new String(chars).intern();
          switch (i){
          case 0:
            decoded[index] = value;
            index = 2;
            str = "";
            i = 1;
            break;
          case 1:
            decoded[index] = value;
            index = 3;
            str = "";
            i = 2;
            break;
          case 2:
            decoded[index] = value;
            index = 4;
            str = "";
            i = 3;
            break;
          case 3:
            decoded[index] = value;
            str = "";
            i = 4;
            index = 5;
            break;
          case 4:
            decoded[index] = value;
            index = 6;
            str = "";
            i = 5;
            break;
          case 5:
            decoded[index] = value;
            index = 7;
            str = "";
            i = 6;
            break;
          case 6:
            decoded[index] = value;
            index = 8;
            str = "";
            i = 7;
            break;
          case 7:
            decoded[index] = value;
            str = "";
            i = 8;
            index = 9;
            break;
          case 8:
            decoded[index] = value;
            str = "";
            i = 9;
            index = 10;
            break;
          case 9:
            decoded[index] = value;
            str = "";
            i = 10;
            index = 11;
            break;
          case 10:
            decoded[index] = value;
            str = "";
            i = 11;
            index = 12;
            break;
          case 11:
            decoded[index] = value;
            str = "";
            i = 12;
            index = 13;
            break;
          case 12:
            decoded[index] = value;
            str = "";
            i = 13;
            index = 14;
            break;
          case 13:
            decoded[index] = value;
            str = "";
            i = 14;
            index = 15;
            break;
          case 14:
            decoded[index] = value;
            str = "";
            i = 15;
            index = 16;
            break;
          case 15:
            decoded[index] = value;
            str = "";
            i = 16;
            index = 17;
            break;
          case 16:
            decoded[index] = value;
            str = "";
            i = 17;
            index = 18;
            break;
          case 17:
            decoded[index] = value;
            str = "";
            i = 18;
            index = 19;
            break;
          case 18:
            decoded[index] = value;
            str = "";
            i = 19;
            index = 20;
            break;
          case 19:
            decoded[index] = value;
            index = 21;
            str = "";
            i = 20;
            break;
          case 20:
            decoded[index] = value;
            // The case for i = 20 stores slot 21, publishes the table and leaves the loop.
            strings = decoded;
            break outer;
          default:
            decoded[index] = value;
            str = "";
            i = 0;
            index = 1;
            break;
          }
          break;
        }
        decode = true;
      }
    }
  }
}
