/*
 * Robolectric tests of the overlay service. The first saves colours through the Setting screen,
 * creates the service, and checks that its view is attached as an application overlay in those
 * colours before closing and destroying it. The second checks that saving in Setting starts
 * nothing while the service is not reported as running, and stops then starts it once the
 * ActivityManager lists it. Both go through SettingTest.save, so the colours reach the service
 * through japl.db.
 */
package com.peltezo.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    @Test
    public void showsAWindowInTheSavedColors() {
        // The empty third colour exercises the branch that keeps the button's default background.
        SettingTest.save(Robolectric.buildActivity(Setting.class).setup().get(), "#FF112233", "#FF445566", "", "#FF778899");
        ServiceController<FloatingWindow> controller = Robolectric.buildService(FloatingWindow.class).create();
        FloatingWindow service = controller.get();
        TextView text = service.view.findViewById(R.id.floating_text);
        Button close = service.view.findViewById(R.id.close);

        assertTrue(service.view.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) service.view.getLayoutParams()).type);
        assertEquals(0xFF112233, ((ColorDrawable) service.view.getBackground()).getColor());
        assertEquals(0xFF445566, text.getCurrentTextColor());
        // Because its colour was empty, the close button keeps its layout background rather than a
        // ColorDrawable.
        assertFalse(close.getBackground() instanceof ColorDrawable);
        assertEquals(0xFF778899, close.getCurrentTextColor());

        close.performClick();
        // In Robolectric, stopSelf only records the stop, so destroy is called explicitly to run
        // onDestroy and detach the view.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(service.view.isAttachedToWindow());
    }

    @Test
    public void savingRestartsTheWindowOnlyWhileItRuns() {
        Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
        SettingTest.save(activity, "#FF112233", "#FF445566", "", "");
        // No running service is reported yet, so saving must not start one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, FloatingWindow.class);
        // The shadow ActivityManager now lists FloatingWindow among the running services.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        SettingTest.save(activity, "#FF112233", "#FF445566", "", "");
        // Saving now has to stop the service and then start it again.
        assertEquals(running.service, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        assertEquals(running.service, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
    }
}
