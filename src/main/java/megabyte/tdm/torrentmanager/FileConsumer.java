/*
 * Callback interface that takes one File per call and returns nothing.
 */
package megabyte.tdm.torrentmanager;

import java.io.File;

interface FileConsumer {
    void accept(File file);
}
