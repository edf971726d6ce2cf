/*
 * Lets a script for one system write app, debug, info, warning and error messages and send mail
 * and SMS through MDSCallbackManager, tagging each call with _systemID. Each forwarding method
 * takes ScriptingLockManager.lockScriptTermination(), throws InterruptedException on false and
 * releases the hold in finally. The single-recipient mail overloads take no hold themselves. They
 * wrap the address in a one-element list, pass null for CC and BCC, and hand off to a list
 * overload that does take the hold.
 */
package com.zenlaro.maf.scripting.access;

import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.files.MAFFileGenerator;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.system.ScriptingLockManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MAFNotificationGateway extends AbstractGateway {
    /**
     * Callback manager that receives every log, mail and SMS call.
     */
    private final MDSCallbackManager _mdsCallback;
    /**
     * System ID prepended to every callback call, so callers never supply it.
     */
    private final long _systemID;

    public MAFNotificationGateway(final long systemId, final MDSCallbackManager mdsCallback) {
        this._mdsCallback = mdsCallback;
        this._systemID = systemId;
    }

    /**
     * Short form of the app message: a log key plus free-form additional data.
     */
    public void writeApp(String logKey, Object additionalData) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeAppMessage(_systemID, logKey, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    /**
     * Detailed app message. The device, movelet and pool/group/key fields and the exception are
     * forwarded in the same order without inspection.
     */
    public void writeApp(String message, String deviceAddress, String moveletKey, String moveletKeyExtension, String mdPool, String mdGroup, String mdKey, Exception exception, Object additionalData) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeAppMessage(_systemID, message, deviceAddress, moveletKey, moveletKeyExtension, mdPool, mdGroup, mdKey, exception, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    public void writeDebug(String logKey, Object additionalData) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeDebugMessage(_systemID, logKey, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    public void writeInfo(String logKey, Object additionalData) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeInfoMessage(_systemID, logKey, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    public void writeWarning(String logKey, Object additionalData) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeWarningMessage(_systemID, logKey, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    public void writeError(String logKey, Object additionalData) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.writeErrorMessage(_systemID, logKey, additionalData);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    /**
     * Example: one address becomes a one-element to-list with null CC and BCC, and the call
     * reaches the five-argument list overload.
     */
    public void sendMailNotification(final String recipient, final String subject, final String content) throws Exception {
        // Wraps the single address in a new ArrayList instead of passing the fixed-size
        // Arrays.asList view directly.
        this.sendMailNotification(new ArrayList<>(Arrays.asList(recipient)), null, null, subject, content);
    }

    public void sendMailNotification(final String toRecipient, final String subject, final String content, final Map<String, MAFFile> attachment) throws Exception {
        // Same wrapping as above, but routed to the overload that carries the attachment map.
        this.sendMailNotification(new ArrayList<>(Arrays.asList(toRecipient)), null, null, subject, content, attachment);
    }

    /**
     * Public final instance fields holding the PDF and CSV FileType constants, reachable through
     * any gateway instance.
     */
    public final MAFFileGenerator.FileType PDF_TYPE = MAFFileGenerator.FileType.PDF;
    public final MAFFileGenerator.FileType CSV_TYPE = MAFFileGenerator.FileType.CSV;

    public void sendMailNotification(final List<String> toRecipient, final List<String> CCRecipient, final List<String> BCCRecipient, final String subject, final String content) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                // CC and BCC reach the callback exactly as given, including the nulls from the
                // single-recipient overloads.
                this._mdsCallback.sendMailNotification(_systemID, toRecipient, CCRecipient, BCCRecipient, subject, content);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    /**
     * Attachments are keyed by String and passed with the recipient lists to the callback
     * unchanged.
     */
    public void sendMailNotification(final List<String> toRecipients, final List<String> ccRecipients, final List<String> bccRecipients, final String subject, final String content, final Map<String, MAFFile> attachments) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.sendMailNotification(_systemID, toRecipients, ccRecipients, bccRecipients, subject, content, attachments);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }

    /**
     * Recipients here is a single String, not a list, and is forwarded unchanged together with the
     * sender and message body.
     */
    public void sendSMSNotification(final String recipients, final String sender, final String messageBody) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                this._mdsCallback.sendSMSNotification(_systemID, recipients, sender, messageBody);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();

    }
}
