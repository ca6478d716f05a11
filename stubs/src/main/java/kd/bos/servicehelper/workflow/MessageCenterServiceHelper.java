// Stand-in for the host platform: message centre. sendMessage records the message (with a new id);
// the start prints them: MessageCenterServiceHelper.getSentMessages() lists every message sent in the
// run, and each one is also written to the host log (kd.bos.mvc.HostLog, kind "message sent").
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.id.ID;
import kd.bos.mvc.HostLog;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    private static final List<MessageInfo> SENT = new ArrayList<>();

    private MessageCenterServiceHelper() {
    }

    public static Long sendMessage(MessageInfo messageInfo) {
        long id = ID.genLongId();
        messageInfo.setId(id);
        synchronized (SENT) {
            SENT.add(messageInfo);
        }
        HostLog.add(null, "message sent", messageInfo.toString());
        return id;
    }

    public static List<MessageInfo> getSentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
