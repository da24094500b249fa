package de.welnedor.retrorpsls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the tests and the console: taps at a point of SpritesView's 96 units wide
 * screen, the back key, time passing on the paused main looper, and what the screen shows.
 */
public class Screen {

    public final MainActivity activity;

    Screen(MainActivity activity) {
        this.activity = activity;
    }

    public static Screen start() {
        return new Screen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Starts the app and leaves the help that the first start shows for the menu. */
    public static Screen startAtMenu() {
        Screen screen = start();
        if ("help_page0".equals(screen.topAt(48, 50))) screen.back();
        return screen;
    }

    private ViewGroup group() {
        return activity.findViewById(R.id.activity);
    }

    private float unit() {
        return group().getWidth() / 96f;
    }

    /** The visible sprites at the point, the topmost first, as a touch reaches them. */
    private List<View> viewsAt(float x, float y) {
        ViewGroup group = group();
        float px = x * unit(), py = y * unit();
        List<View> views = new ArrayList<>();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View v = group.getChildAt(i);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (v.getVisibility() == View.VISIBLE && px >= v.getX() && py >= v.getY()
                    && px < v.getX() + lp.width && py < v.getY() + lp.height) views.add(v);
        }
        return views;
    }

    /** Taps the topmost sprite at the point; false when there is none. */
    public boolean tap(float x, float y) {
        List<View> views = viewsAt(x, y);
        if (views.isEmpty()) return false;
        views.get(0).performClick();
        idle();
        return true;
    }

    public void back() {
        activity.onBackPressed();
        idle();
    }

    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets real time pass while the main looper runs what the ticker and the game post. */
    public void pass(int millis) {
        for (int t = 0; t < millis; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets time pass until the condition holds; false after the given time. */
    public boolean passUntil(int millis, BooleanSupplier condition) {
        for (int t = 0; t < millis; t += 20) {
            if (condition.getAsBoolean()) return true;
            pass(20);
        }
        return condition.getAsBoolean();
    }

    /** The drawable names shown at the point, the topmost first; "" for a sprite without one. */
    public List<String> shownAt(float x, float y) {
        List<String> names = new ArrayList<>();
        for (View v : viewsAt(x, y)) names.add(name(v));
        return names;
    }

    /** The drawable name of the topmost sprite at the point, null where there is none. */
    public String topAt(float x, float y) {
        List<String> names = shownAt(x, y);
        return names.isEmpty() ? null : names.get(0);
    }

    /** The game's text line, which lies under the showcase. */
    public String text() {
        return topAt(2, 104);
    }

    /** Waits for the text, then a little more, as the input is taken on the next tick. */
    public boolean textIs(String name, int millis) {
        boolean shown = passUntil(millis, () -> name.equals(text()));
        pass(150);
        return shown;
    }

    /** The drawable names of all visible sprites. */
    public List<String> shown() {
        List<String> names = new ArrayList<>();
        ViewGroup group = group();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) names.add(name(group.getChildAt(i)));
        return names;
    }

    private static String name(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return "";
        String description = shadowOf(((BitmapDrawable) d).getBitmap()).getDescription();
        int start = description.indexOf("drawable/");
        if (start < 0) return description;
        int end = description.indexOf(' ', start);
        return description.substring(start + 9, end < 0 ? description.length() : end);
    }

    /** Saves the screen as PNG; it shows the drawing only under GraphicsMode NATIVE. */
    void savePng(File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The SoundPool behind the activity's beeper or behind the game's sound player. */
    SoundPool beeperPool() {
        return (SoundPool) field(field(activity, "simpleBeeper"), "soundPool");
    }

    SoundPool gamePool() {
        return (SoundPool) field(field(field(activity, "startHelper"), "globalEspPlayer"), "soundPool");
    }

    public static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the game and ticker threads that a test leaves spinning, so they free the cores. */
    @SuppressWarnings("deprecation")
    public static void stopSpinningThreads() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getClass().getName();
            if (name.endsWith("ThreadGame$StarterThread") || name.endsWith("PeriodicalUiTicker$TickThread")) t.stop();
        }
    }
}
