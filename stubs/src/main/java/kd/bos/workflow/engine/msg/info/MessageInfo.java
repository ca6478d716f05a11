// Stand-in for the host platform: a message for the message centre.
package kd.bos.workflow.engine.msg.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;

public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocaleString messageTitle;
    private LocaleString messageContent;
    private ILocaleString messageTag;
    private List<Long> userIds = new ArrayList<>();
    private String type;
    private String contentUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocaleString getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(LocaleString messageTitle) {
        this.messageTitle = messageTitle;
    }

    public LocaleString getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(LocaleString messageContent) {
        this.messageContent = messageContent;
    }

    public ILocaleString getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(ILocaleString messageTag) {
        this.messageTag = messageTag;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return "MessageInfo{id=" + id + ", title=" + (messageTitle == null ? null : messageTitle.getLocaleValue())
                + ", content=" + (messageContent == null ? null : messageContent.getLocaleValue())
                + ", tag=" + messageTag + ", userIds=" + userIds + ", type=" + type + ", url=" + contentUrl + '}';
    }
}
