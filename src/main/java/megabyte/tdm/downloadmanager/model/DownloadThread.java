/*
 * Holds one worker's place in a download: the chunk it is on and how far into it, plus the fixed
 * size and stride that lead to the next chunk. Only the start and position change after
 * construction. copy gives a detached snapshot, and each getter pair, such as getStart and
 * getCurChunkStart, returns the same field.
 */
package megabyte.tdm.downloadmanager.model;

/**
 * One chunk row of a download: the worker fetches chunkSize bytes from curChunkStart, then jumps
 * nextChunkOffset ahead. Two rows are the same row when download id and thread id match.
 */
public class DownloadThread {

    private final long downloadId;
    private final long threadId;
    private long curChunkStart;
    private long curChunkPos;
    private final long chunkSize;
    private final long nextChunkOffset;

    public DownloadThread(long downloadId, long threadId, long curChunkStart, long curChunkPos, long chunkSize, long nextChunkOffset) {
        this.downloadId = downloadId;
        this.threadId = threadId;
        this.curChunkStart = curChunkStart;
        this.curChunkPos = curChunkPos;
        this.chunkSize = chunkSize;
        this.nextChunkOffset = nextChunkOffset;
    }

    public DownloadThread copy() {
        return new DownloadThread(downloadId, threadId, curChunkStart, curChunkPos, chunkSize, nextChunkOffset);
    }

    public long getDownloadId() { return downloadId; }
    public long getThreadId() { return threadId; }

    public long getStart() { return curChunkStart; }
    public long getCurChunkStart() { return curChunkStart; }
    public void setStart(long start) { this.curChunkStart = start; }

    public long getPosition() { return curChunkPos; }
    public long getCurChunkPos() { return curChunkPos; }
    public void setPosition(long position) { this.curChunkPos = position; }

    public long getLength() { return chunkSize; }
    public long getStep() { return nextChunkOffset; }

    /**
     * Identity ignores the progress fields, so a row keeps its place in a hash set or map while
     * its start and position move.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadThread)) {
            return false;
        }
        DownloadThread other = (DownloadThread) o;
        return downloadId == other.downloadId && threadId == other.threadId;
    }

    @Override
    public int hashCode() {
        // Matches equals. The long result is cast to int: for example, download 2 and thread 3
        // give 2 * 31 + 3 = 65.
        return (int) (downloadId * 31 + threadId);
    }
}
