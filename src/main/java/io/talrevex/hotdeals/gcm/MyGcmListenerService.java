/*
 * Handles each incoming Firebase data message. It copies the message data into a Bundle and drops
 * the message if any of these rule it out: user preferences, quiet hours, the board toggles, a
 * blocked keyword, or an identical message already stored. Otherwise it shows a system
 * notification, optionally opens PushPopupActivity with the same Bundle, and saves the message as
 * a Push record. The preference checks run before Realm is opened; from the keyword check onward,
 * the realm field holds an open default instance that each later exit path closes. On Android O
 * and later, the silent-mode preference picks which channel built by createNotificationChannel the
 * notification uses.
 */
package io.talrevex.hotdeals.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.talrevex.hotdeals.MainActivity;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.BlockKeyword;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.history.Push;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Looked up lazily in sendNotification and reused for later messages handled by the same
     * service instance.
     */
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    /**
     * Opened in onMessageReceived and read by isContainBlockKeyword, so the keyword check must run
     * only after getDefaultInstance has been called.
     */
    private Realm realm;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();
        Map<String, String> data = message.getData();

        // Every data value is copied as a string, so this one Bundle can be read here and also
        // handed whole to the popup activity.
        Bundle bundle = new Bundle();
        Set<Map.Entry<String, String>> set = data.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> m = iterator.next();
            bundle.putString(m.getKey(), m.getValue());
        }


        // A missing id yields "0", and a non-numeric one such as "abc" makes parseInt throw, so
        // both end as 0. The id becomes the notification id, so a later notification with the same
        // id replaces the one already shown.
        Integer id = 0;
        String idx = bundle.getString("id", "0");
        try {
            id = Integer.parseInt(idx);
        }catch(Exception e) {
            id = 0;
        }
        String title = bundle.getString("title", "");
        String msg = bundle.getString("message", "");
        String ticker = bundle.getString("ticker", "");
        String subText = bundle.getString("subText", "");
        String contentInfo = bundle.getString("contentInfo", "");
        String url = bundle.getString("url", "");
        String type = bundle.getString("type", "");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "url: " + url);
        Log.d(TAG, "Message: " + msg);
        Log.d(TAG, "type: " + type);

        // 알림 설정 확인
        if (!isNotificationable(type)) {
            return;
        }

        // 사용자가 활성화한 게시판 타입인 경우에 노티
        if(!isAllowedSite(title)) {
            return;
        }

        // 차단 키워드가 포함된 메세지인 경우에 노티를 하지 않고 리턴
        RealmInitializer.init(this);
        // Realm is opened only after the preference filters pass, so those early returns have
        // nothing to close; each return from here on closes it first.
        realm = Realm.getDefaultInstance();
        if(isContainBlockKeyword(msg)) {
            realm.close();
            return;
        }

        // 이미 전송되었던 경우에 노티를 하지 않고 리턴
        NewRealmManager<Push> pushManager = new NewRealmManager<>(realm, Push.class);
        // pushManager.existMessage is asked about the "message" field with this exact text; on a
        // true result the push is dropped, even if its title or url differ from the stored one.
        if(pushManager.existMessage("message", msg)) {
            realm.close();
            return;
        }

        // 현재 시간으로 푸쉬 시간을 설정함.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        // When the payload has no subText, the local receive time in yyyy-MM-dd HH:mm:ss form
        // fills it, and that same value is then stored in the Push below.
        String currentTime = sdf.format(Calendar.getInstance().getTime());
        subText = TextUtils.isEmpty(subText)? currentTime: subText;

        // The notification is shown, and the popup started, before the Push record is written.
        sendNotification(
                id,
                title,
                msg,
                ticker,
                subText,
                contentInfo,
                url
        );

        // 팝업 표출. 설정값이 true인 경우에만 팝업.
        showPopup(bundle);

        Push push = new Push();
        // The key comes from pushManager.getNextKey and is stored as a string.
        push.setId(String.valueOf(pushManager.getNextKey()));
        push.setTitle(title);
        push.setMessage(msg);
        push.setTicker(ticker);
        push.setSubText(subText);
        push.setContentInfo(contentInfo);
        push.setUrl(url);

        // The insert callback does nothing, and realm.close follows directly after the call.
        pushManager.insert(push, new RealmManagerCallback() {
            @Override
            public void callback() {}
        });
        realm.close();
    }

    // 차단 키워드 포함 여부
    private boolean isContainBlockKeyword(String msg) {
        // A null or empty message never counts as blocked. Otherwise the message is upper-cased
        // and tested by plain substring match against each stored BlockKeyword name as stored,
        // stopping at the first hit.
        if(TextUtils.isEmpty(msg))
            return false;

        boolean isContained = false;
        NewRealmManager<BlockKeyword> blockKeywordNewRealmManager = new NewRealmManager<>(realm, BlockKeyword.class);
        List<BlockKeyword> blockKeywords = blockKeywordNewRealmManager.selectList();
        msg = msg.toUpperCase();

        for(BlockKeyword keyword: blockKeywords) {
            if(msg.contains(keyword.getName())) {
                isContained = true;
                break;
            }

        }
        return isContained;
    }

    /**
     * Every space is removed from the title via Utils.removeAllSpaceCharacter, and the title is
     * then checked for seven board names in a fixed order. The first name found decides the result
     * by reading that board's allow_noti_ preference, which defaults to true.
     */
    private boolean isAllowedSite(String title) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        title = Utils.removeAllSpaceCharacter(title);

        // Because the chain stops at the first match, a title naming two boards is governed only
        // by whichever appears earlier in this chain.
        if(title.contains("딜바다")) {
            return prefs.getBoolean("allow_noti_dealbada", true);
        }else if(title.contains("뽐뿌")) {
            return prefs.getBoolean("allow_noti_ppompu", true);
        }else if(title.contains("클리앙")) {
            return prefs.getBoolean("allow_noti_clien", true);
        }else if(title.contains("루리웹")) {
            return prefs.getBoolean("allow_noti_ruliweb", true);
        }else if(title.contains("쿨엔조이")) {
            return prefs.getBoolean("allow_noti_coolenjoy", true);
        }else if(title.contains("퀘이사존")) {
            return prefs.getBoolean("allow_noti_quasarzone", true);
        }else if(title.contains("어미새")) {
            return prefs.getBoolean("allow_noti_eomisae", true);
        }

        // 설정에 없는 게시판의 푸쉬 메세지를 받았을 때의 디폴트 값
        return true;
    }


    // 푸쉬 알림이 표출될 때에 팝업이 같이 표시됨.
    private void showPopup(Bundle bundle) {
        // Does nothing unless notifications_popup has been set to true; it is off by default.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if(prefs.getBoolean("notifications_popup", false) == false)
            return;

        Intent intent = new Intent(this, PushPopupActivity.class);
        // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start the
        // popup, and CLEAR_TASK with it clears the task the popup joins, so a newer popup replaces
        // an older one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // PushPopupActivity reads the same keys from this Bundle under the "pushBundle" extra.
        intent.putExtra("pushBundle", bundle);
        this.startActivity(intent);
    }


    /**
     * Create and show a simple notification containing the received message.
     *
     */
    private void sendNotification(
            Integer id,
            String title,
            String message,
            String ticker,
            String subText,
            String contentInfo,
            String url
        ) {
        // Tapping the notification opens MainActivity with the push url as its intent data, with
        // CLEAR_TOP bringing an existing MainActivity to the front.
        Intent intent = new Intent(this, MainActivity.class);

        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means this PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = null;

        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // On O and later, the channels are registered on every call before one is looked up by id:
        // eventopia_high normally, eventopia_low in silent mode. Older versions use the
        // channel-less builder.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
            if(!isSilentMode()) {
                notificationBuilder = new NotificationCompat.Builder(this, notificationManager.getNotificationChannel("eventopia_high").getId());
            }else {
                notificationBuilder = new NotificationCompat.Builder(this, notificationManager.getNotificationChannel("eventopia_low").getId());
            }
        }else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // Ticker, subText and contentInfo are applied below only when non-empty, so blank payload
        // fields are simply left unset.
        notificationBuilder.setSmallIcon(getNotificationIcon())
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setAutoCancel(true)
                            .setColorized(true)
                            .setColor(getResources().getColor(R.color.colorAccent))
                            .setContentIntent(pendingIntent);

        if(!TextUtils.isEmpty(ticker))
            notificationBuilder.setTicker(ticker);


        if(!TextUtils.isEmpty(subText))
            notificationBuilder.setSubText(subText);


        if(!TextUtils.isEmpty(contentInfo))
            notificationBuilder.setContentInfo(contentInfo);


        // Silent mode skips the sound here and also picks the low-importance channel; on O and
        // later the channel's own settings govern sound.
        if(!isSilentMode()) {
            notificationBuilder.setSound(defaultSoundUri);
        }

        // Posting uses the id parsed in onMessageReceived, which is 0 when the payload id was
        // missing or not a number.
        if(notificationManager != null)
            notificationManager.notify(id, notificationBuilder.build());
    }

    // 아래 3개의 일반용 CHANNEL을 생성한다.
    // - eventopia_high: 무음 모드가 아닐 때 사용한다.
    // - eventopia_default
    // - eventopia_low: 무음 모드일 때 사용한다.
    private void createNotificationChannel() {
        // Uses its own NotificationManager lookup, not the cached field. All three channels share
        // the same description, blue light and public lock-screen visibility and differ only in
        // id, name and importance (high, default, low).
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel("eventopia_high", "꿀소식중요알림", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("꿀소식의 알림을 수신합니다.");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        if(notificationManager != null)
            notificationManager.createNotificationChannel(notificationChannel);

        notificationChannel = new NotificationChannel("eventopia_default", "꿀소식기본알림", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("꿀소식의 알림을 수신합니다.");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if(notificationManager != null)
            notificationManager.createNotificationChannel(notificationChannel);

        notificationChannel = new NotificationChannel("eventopia_low", "꿀소식최소알림", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("꿀소식의 알림을 수신합니다.");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        if(notificationManager != null)
            notificationManager.createNotificationChannel(notificationChannel);
    }

    private int getNotificationIcon() {
        // Lollipop and later get the ic_stat_ic_honey status icon; older versions get the launcher
        // icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_ic_honey : R.drawable.ic_launcher;
    }

    private boolean isSilentMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false; sendNotification reads it twice, once for the channel and once for
        // the sound.
        return prefs.getBoolean("notifications_silent", false);
    }

    private boolean isNotificationable(String type) {
        // The checks run in order. First comes the master switch notifications_new_message, on by
        // default. Then come quiet hours, only if notifications_new_message_etiquette is on, which
        // it is not by default. Last come the per-type switches for "ppompuFreeboard" and
        // "marketing", both on by default. Any other type, including empty, passes once the first
        // two checks pass.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean msgPush = prefs.getBoolean("notifications_new_message", true);
        boolean ppompuFreeboard = prefs.getBoolean("notifications_new_message_ppompu_freeboard", true);
        boolean marketing = prefs.getBoolean("notifications_marketing", true);
        boolean bEtiquette = prefs.getBoolean("notifications_new_message_etiquette", false);

        if(msgPush == false)
            return false;

        // 에티켓 타임 활성화 되어 있으면서 에티켓 시간 시작, 종료 사이에 있다면 false 리턴
        if(bEtiquette && isEtiquetteTime()) {
            return false;
        }

        if("ppompuFreeboard".equals(type) && !ppompuFreeboard) {
            return false;
        }

        if("marketing".equals(type) && !marketing) {
            return false;
        }

        return true;
    }

    private boolean isEtiquetteTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values are read as "HH:mm" and split on the colon; each defaults to 00:00.
        String strStart = prefs.getString("notifications_new_message_etiquette_start", "00:00");
        String strEnd = prefs.getString("notifications_new_message_etiquette_end", "00:00");
        String[] startArr = strStart.split(":");
        String[] endArr = strEnd.split(":");
        int startHour = Integer.parseInt(startArr[0]);
        int startMin = Integer.parseInt(startArr[1]);
        int endHour = Integer.parseInt(endArr[0]);
        int endMin = Integer.parseInt(endArr[1]);
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        Date currentTime = calendar.getTime();
        // findDate gives today's date at the given hour and minute, with zero seconds and the
        // current milliseconds.
        Date startTime = findDate(startHour, startMin, 0);
        Date endTime = findDate(endHour, endMin, 0);

        // 현재 들어온 푸쉬가 아침 시간대에 들어온(시작시간이 큰 경우) 푸쉬라면 어제가 시작시간으로 설정되었을 수 있다.
        // 반대로 늦은시간에 들어온 푸쉬라면 내일이 종료시간으로 설정되었을 수 있다.
        if(currentHour <= 12) {
            // Example: start 22:00, end 07:00, push at 06:00. Start is after end, so start moves
            // back to yesterday 22:00, and 06:00 then lies inside the window.
            if(startTime.after(endTime)) {
                calendar = Calendar.getInstance();
                calendar.setTime(startTime);
                calendar.add(Calendar.DATE, -1);
                startTime = calendar.getTime();
            }
        }else {
            // Example: start 22:00, end 07:00, push at 23:00. End moves to tomorrow 07:00, so
            // 23:00 lies inside; a same-day window such as 09:00 to 18:00 is compared unchanged.
            if(startTime.after(endTime)) {
                calendar = Calendar.getInstance();
                calendar.setTime(endTime);
                calendar.add(Calendar.DATE, 1);
                endTime = calendar.getTime();
            }
        }

        // Both bounds are exclusive, so when start equals end, as with the 00:00 defaults, no time
        // falls between them and the result is false.
        if(currentTime.after(startTime) && currentTime.before(endTime))
            return true;

        return false;
    }

    private Date findDate(int hour, int minute, int second) {
        // Starts from the current date and time and overwrites only hour, minute and second.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar.getTime();
    }
}
