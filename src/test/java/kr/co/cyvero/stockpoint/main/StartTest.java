package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void probe() {
        MainActivity a = TestApp.launch(null).get();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200 && TestApp.screen() == null; i++) {
            if (!shadowOf(Looper.getMainLooper()).getScheduler().runOneTask()) TestApp.idle(1);
            for (AxisForm f : AxisWizard.getInstance().liveForms()) sb.append(f.getViewId()+":"+f.getCalls()+";");
            sb.append("\n");
        }
        System.out.println("PROBE " + sb + " screen=" + TestApp.screen());
    }
}
