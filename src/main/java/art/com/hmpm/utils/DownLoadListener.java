/*
 * Callback that is handed the URL of a file to download.
 */
package art.com.hmpm.utils;

public interface DownLoadListener {

    void startDownload(String url);
}
