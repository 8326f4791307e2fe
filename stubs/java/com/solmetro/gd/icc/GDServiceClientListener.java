// Stand-in for the secure-container SDK interface com.solmetro.gd.icc.GDServiceClientListener (replies to requests sent).
package com.solmetro.gd.icc;

public interface GDServiceClientListener {
    void onReceiveMessage(String application, Object params, String[] attachments, String requestId);
    void onReceivingAttachments(String application, int attachmentsCount, String requestId);
    void onReceivingAttachmentFile(String application, String path, long size, String requestId);
    void onMessageSent(String application, String requestId, String[] attachments);
}
