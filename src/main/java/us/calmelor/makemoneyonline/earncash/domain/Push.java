/*
 * Mutable holder for the settings of one notification. It covers titles and messages for the
 * collapsed and expanded states, icons, an image, an action link with text and extras, a
 * timestamp, priority and visibility. The constructor fills every field with a default, and each
 * field then has a plain getter and setter with no checks. Nothing here builds or posts a
 * notification; the values are only stored and reported by toString.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import androidx.core.app.NotificationCompat;

import us.calmelor.makemoneyonline.earncash.R;

public class Push {

    /**
     * Strings default to empty rather than null, but the setters accept null, so only fields never
     * set are sure to be non-null.
     */
    private String notif_title;
    private String body;
    private String notif_icon;
    private int id;
    private String ticker;
    /**
     * With the defaults, a fresh Push is dismissible and not ongoing.
     */
    private boolean isOnGoing;
    private boolean isCancelable;

    /**
     * Titles and messages come in unexpanded and expanded pairs that are set independently;
     * nothing copies one value into the other.
     */
    private String data_title_unexpanded;
    private String data_title_expanded;
    private String message_unexpanded;
    private String message_expanded;
    private String content_info;
    private String summary_text;
    /**
     * small_icon is an int resource id, while both large icons and image are strings.
     */
    private int small_icon;
    private String large_icon_unexpanded;
    private String large_icon_expanded;
    private String image;
    private String action_link;
    private String action_text;
    private String action_extras;
    /**
     * Exposed as the timestamp through getTimestamp and setTimestamp.
     */
    private String created_at;
    private int priority;
    private int visibility;

    /**
     * Defaults are empty strings, id 0, not ongoing, cancelable, the launcher mipmap as small
     * icon, and NotificationCompat's default priority with public visibility.
     */
    public Push() {
        notif_title = "";
        body = "";
        notif_icon = "";
        id = 0;
        ticker = "";
        isOnGoing = false;
        isCancelable = true;
        data_title_unexpanded = "";
        data_title_expanded = "";
        message_unexpanded = "";
        message_expanded = "";
        content_info = "";
        summary_text = "";
        // Stores the launcher icon's resource id, not a name or path.
        small_icon = R.mipmap.ic_launcher;
        large_icon_unexpanded = "";
        large_icon_expanded = "";
        image = "";
        action_link = "";
        action_text = "";
        action_extras = "";
        created_at = "";
        // Priority and visibility are plain ints passed through unchanged.
        priority = NotificationCompat.PRIORITY_DEFAULT;
        visibility = NotificationCompat.VISIBILITY_PUBLIC;
    }

    public String getNotifTitle() {
        return notif_title;
    }

    public void setNotifTitle(String pNotifTitle) {
        notif_title = pNotifTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String pBody) {
        body = pBody;
    }

    public String getNotifIcon() {
        return notif_icon;
    }

    public void setNotifIcon(String pNotifIcon) {
        notif_icon = pNotifIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int pId) {
        id = pId;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String pTicker) {
        ticker = pTicker;
    }

    public boolean isOnGoing() {
        return isOnGoing;
    }

    public void setOnGoing(boolean pOnGoing) {
        isOnGoing = pOnGoing;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean pCancelable) {
        isCancelable = pCancelable;
    }

    public String getDataTitleUnexpanded() {
        return data_title_unexpanded;
    }

    public void setDataTitleUnexpanded(String pDataTitleUnexpanded) {
        data_title_unexpanded = pDataTitleUnexpanded;
    }

    public String getDataTitleExpanded() {
        return data_title_expanded;
    }

    public void setDataTitleExpanded(String pDataTitleExpanded) {
        data_title_expanded = pDataTitleExpanded;
    }

    public String getSummaryText() {
        return summary_text;
    }

    public void setSummaryText(String pSummaryText) {
        summary_text = pSummaryText;
    }

    public String getContentInfo() {
        return content_info;
    }

    public void setContentInfo(String pContentInfo) {
        content_info = pContentInfo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String pImage) {
        image = pImage;
    }

    public String getActionLink() {
        return action_link;
    }

    public void setActionLink(String pActionLink) {
        action_link = pActionLink;
    }

    public String getActionText() {
        return action_text;
    }

    public void setActionText(String pActionText) {
        action_text = pActionText;
    }

    public String getActionExtras() {
        return action_extras;
    }

    public void setActionExtras(String pActionExtras) {
        action_extras = pActionExtras;
    }

    /**
     * Returns created_at; the accessor name differs from the field name.
     */
    public String getTimestamp() {
        return created_at;
    }

    public void setTimestamp(String pTimestamp) {
        created_at = pTimestamp;
    }

    public String getMessageUnexpanded() {
        return message_unexpanded;
    }

    public void setMessageUnexpanded(String pMessageUnexpanded) {
        message_unexpanded = pMessageUnexpanded;
    }

    public String getMessageExpanded() {
        return message_expanded;
    }

    public void setMessageExpanded(String pMessageExpanded) {
        message_expanded = pMessageExpanded;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * No range check: any int is stored, including values outside NotificationCompat's priority
     * constants.
     */
    public void setPriority(int pPriority) {
        priority = pPriority;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Stores any int without checking it against the visibility constants.
     */
    public void setVisibility(int pVisibility) {
        visibility = pVisibility;
    }

    public int getSmallIcon() {
        return small_icon;
    }

    /**
     * Expects a resource id, but any int, including 0, is stored unchanged.
     */
    public void setSmallIcon(int pSmallIcon) {
        small_icon = pSmallIcon;
    }
    public String getLargeIconExpanded() {
        return large_icon_expanded;
    }

    public void setLargeIconExpanded(String pLargeIconExpanded) {
        large_icon_expanded = pLargeIconExpanded;
    }

    public String getLargeIconUnexpanded() {
        return large_icon_unexpanded;
    }

    public void setLargeIconUnexpanded(String pLargeIconUnexpanded) {
        large_icon_unexpanded = pLargeIconUnexpanded;
    }

    /**
     * Lists every field under its field name, so the timestamp appears as created_at.
     */
    @Override
    public String toString() {
        return "Push{" +
                "notif_title='" + notif_title + '\'' +
                ", body='" + body + '\'' +
                ", notif_icon='" + notif_icon + '\'' +
                ", id=" + id +
                ", ticker='" + ticker + '\'' +
                ", isOnGoing=" + isOnGoing +
                ", isCancelable=" + isCancelable +
                ", data_title_unexpanded='" + data_title_unexpanded + '\'' +
                ", data_title_expanded='" + data_title_expanded + '\'' +
                ", message_unexpanded='" + message_unexpanded + '\'' +
                ", message_expanded='" + message_expanded + '\'' +
                ", content_info='" + content_info + '\'' +
                ", summary_text='" + summary_text + '\'' +
                ", small_icon=" + small_icon +
                ", large_icon_unexpanded='" + large_icon_unexpanded + '\'' +
                ", large_icon_expanded='" + large_icon_expanded + '\'' +
                ", image='" + image + '\'' +
                ", action_link='" + action_link + '\'' +
                ", action_text='" + action_text + '\'' +
                ", action_extras='" + action_extras + '\'' +
                ", created_at='" + created_at + '\'' +
                ", priority=" + priority +
                ", visibility=" + visibility +
                '}';
    }
}
