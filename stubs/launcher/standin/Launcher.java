/*
 * The start command's host: Robolectric stands in for an Android device here. The launcher does
 * the host's part only: it creates MainActivity as Android does, lets the feed load from the
 * stand-in server, prints what the screen shows (toolbar title, each row's title and source) and
 * stops. Run by the README's start command, not by the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.tordalio.slobodanjovanovski.tordalio.MainActivity;
import com.tordalio.slobodanjovanovski.tordalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws InterruptedException {
		// Android installs the manifest's content providers before the app starts; Robolectric leaves it to the host
		Robolectric.setupContentProvider(PicassoProvider.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView rv = activity.findViewById(R.id.rv);
		long end = System.currentTimeMillis() + 30000;
		do {
			// time passes on the device while the feed loads
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (rv.getAdapter() == null && System.currentTimeMillis() < end);

		System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		RecyclerView.Adapter adapter = rv.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(i));
			adapter.bindViewHolder(row, i);
			TextView title = row.itemView.findViewById(R.id.news_title);
			System.out.println(title == null ? "[banner]" : title.getText() + " | " + ((TextView) row.itemView.findViewById(R.id.txtSourceName)).getText());
		}
	}
}
