package download;

/**
 * Hears how a FileDownloader is doing: the percentage received, the file complete, or why it failed.
 */
public interface DownloadListener {
    void onUpdate(int progress);

    void onComplete();

    void onError(String error);
}
