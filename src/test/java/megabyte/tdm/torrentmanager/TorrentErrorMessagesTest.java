/*
 * Checks how `TorrentErrorMessages` turns a category and code pair into text. A known pair gets
 * its own string. The pair (4, 110) gets the unknown-error text followed by a space and "4_110".
 * Category 42 gets the unknown-error text alone.
 */
package megabyte.tdm.torrentmanager;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import vdd.fanigold.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TorrentErrorMessagesTest {

    @Test
    public void messageByCategoryAndCode() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        TorrentErrorMessages messages = new TorrentErrorMessages(resources);
        String unknown = resources.getString(R.string.torrentErrorUnknownError);

        assertEquals(resources.getString(R.string.torrentErrorGenericNoSpaceOnDevice),
                messages.getErrorMessage(new TorrentErrorCode(3, 28)));
        assertEquals(unknown + " 4_110", messages.getErrorMessage(new TorrentErrorCode(4, 110)));
        assertEquals(unknown, messages.getErrorMessage(new TorrentErrorCode(42, 1)));
    }
}
