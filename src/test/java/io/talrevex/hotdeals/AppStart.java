/*
 * Builds MainActivity through its full setup and waits until the first tab's RecyclerView has an
 * adapter, then waits one more second. It then prints the text of every visible TextView in the
 * window, in view-tree order, and renders the decor view into a PNG.
 */
package io.talrevex.hotdeals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import standin.StandIn;

/**
 * The app's start as Android would do it, run in Robolectric: starts the stand-in server, launches
 * MainActivity, lets the first list arrive, prints what the screen shows and saves it as
 * target/home.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // StandIn.start runs before the activity is built, the same order every test in
        // EventListTest keeps.
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 0 is the first tab; the cast requires that fragment to implement
        // RecyclerViewSupporterable.
        final RecyclerView list = ((RecyclerViewSupporterable) activity.findFragmentByPosition(0)).getRecyclerView();
        StandIn.waitFor(() -> list.getAdapter() != null);
        // After the adapter appears, waitFor is reused as a one-second pause by polling the clock,
        // so whatever arrives in that second is in the capture.
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size. With NATIVE graphics mode, drawing on a
        // Canvas over it renders real pixels of the whole tree.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so a target directory must exist under the working directory.
        // Try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree, since nothing
        // under it is shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
