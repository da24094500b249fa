package de.welnedor.retrorpsls;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void menu() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup g = a.findViewById(R.id.activity);
        System.out.println("children " + g.getChildCount() + " " + g.getWidth() + "x" + g.getHeight());
        for (int i = 0; i < g.getChildCount(); i++) {
            ImageView v = (ImageView) g.getChildAt(i);
            Object d = v.getDrawable();
            System.out.println(v.getX() + "," + v.getY() + " " + (d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getDescription() : d));
        }
    }
}
