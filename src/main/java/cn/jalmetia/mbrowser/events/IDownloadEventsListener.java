/*
 * Callback that receives a download event type string and an untyped payload object.
 */
package cn.jalmetia.mbrowser.events;

public interface IDownloadEventsListener {

    void onDownloadEvent(String type, Object obj);
}
