/*
 * Robolectric tests of push offers. NotificationService, started with offer extras, saves an
 * unread offer, sends a broadcast and posts a notification that opens MainActivity. OffersActivity
 * lists saved offers newest first, with unread ones on white and read ones on gray, and a tap
 * opens OfferInfoActivity. The details screen marks the offer read, and its TouchImageView zooms
 * on a pinch built from raw MotionEvents by pinch() and measured by scaleOf().
 */
package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renritor.activities.MainActivity;
import com.renritor.activities.OfferInfoActivity;
import com.renritor.activities.OffersActivity;
import com.renritor.customUI.TouchImageView;
import com.renritor.fcm.NotificationService;
import com.renritor.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffersTest extends AppTestBase {

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.card_view).getBackground()).getColor();
    }

    @Test
    public void pushOfferIsSavedUnreadBroadcastAndNotified() throws Exception {
        Intent push = new Intent().putExtra("offer_id", "7").putExtra("offer_title", "Half price")
                .putExtra("offer_description", "Dosa at half price").putExtra("posted_date", "12-12-2026")
                .putExtra("posted_time", "10:00");
        // The service is created and then given the intent as a single start with start id 1.
        Robolectric.buildService(NotificationService.class, push).create().startCommand(0, 1);

        DBHelper dbHelper = new DBHelper(app);
        assertEquals(1, dbHelper.totalUnread());
        assertEquals("com.hellofood.NOTIFICATION", shadowOf(app).getBroadcastIntents().get(0).getAction());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Half price", shadowOf(notification).getContentTitle());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void offersListShowsNewestFirstUnreadOnWhiteAndOpensTheOffer() throws Exception {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.saveNotification("7", "Half price", "Dosa at half price", "11-12-2026", "10:00");
        dbHelper.saveNotification("8", "Free drink", "A drink with every meal", "12-12-2026", "09:00");
        // Offer 7 is updated here so that it shows on gray, while offer 8, left as saved, shows on
        // white.
        dbHelper.updateNotification("7");
        OffersActivity activity = start(OffersActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.offers_list);
        assertEquals(2, list.getCount());
        // Offer 8 has the later posted date, so it is row 0.
        View newest = row(list, 0);
        assertEquals("Free drink", text(newest, R.id.txt_offer_title));
        assertEquals(app.getResources().getColor(R.color.White), background(newest));
        assertEquals(app.getResources().getColor(R.color.Gray), background(row(list, 1)));

        newest.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferInfoActivity.class.getName(), next.getComponent().getClassName());
        // The tap passes the offer's id to the details screen.
        assertEquals("8", next.getStringExtra("offer_id"));
    }

    @Test
    public void offerDetailsShowTheOfferMarkItReadAndThePictureZooms() throws Exception {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.saveNotification("8", "Free drink", "A drink with every meal", "12-12-2026", "09:00");
        OfferInfoActivity activity = start(OfferInfoActivity.class, new Intent().putExtra("offer_id", "8")
                .putExtra("offer_title", "Free drink").putExtra("offer_description", "A drink with every meal")
                .putExtra("posted_date", "12-12-2026").putExtra("posted_time", "09:00"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("Free drink", text(screen, R.id.txt_offer_title));
        assertEquals("A drink with every meal", text(screen, R.id.txt_offer_description));
        assertEquals("09:00", text(screen, R.id.txt_posted_time));
        // Opening the details marks the offer read, which leaves no unread offers.
        assertTrue(dbHelper.isRead("8"));
        assertEquals(0, dbHelper.totalUnread());

        TouchImageView image = (TouchImageView) activity.findViewById(R.id.img_offer);
        float before = scaleOf(image);
        pinch(image, 100, 400);
        // The pinch spreads the fingers fourfold, from 100 to 400, so the scale must grow by more
        // than 1.2 times.
        assertTrue(scaleOf(image) > before * 1.2f);
    }

    private static float scaleOf(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Index 0 of the 3x3 matrix values is the x scale.
        return values[0];
    }

    /** Two fingers on the view, moved apart from the given distance to the other. */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Finger spacing for each of the five events: down, second finger down, move halfway, move
        // to the end, second finger up. For 100 to 400 the spacings are 100, 100, 250, 400 and
        // 400.
        float[][] steps = {{from}, {from}, {(from + to) / 2}, {to}, {to}};
        // The pointer index 1 is shifted into the action, so the second down and up belong to the
        // second finger.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            // The first event carries only finger 0, and every later event carries both.
            int count = i == 0 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
            for (int f = 0; f < count; f++) {
                at[f] = new MotionEvent.PointerCoords();
                // The fingers sit half the spacing on each side of x = 200. A spacing of 100 puts
                // them at 150 and 250, and a spacing of 400 puts them at 0 and 400.
                at[f].x = 200 + (f == 0 ? -1 : 1) * steps[i][0] / 2;
                at[f].y = 200;
            }
            // All events share one down time and are 20 ms apart. count limits how many of the two
            // pointer properties are used.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i], count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
