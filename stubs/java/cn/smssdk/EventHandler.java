// Stand-in for the SMS verification SDK's event callback (not served by any registry): the app
// overrides afterEvent to hear what SMSSDK did with its request.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
