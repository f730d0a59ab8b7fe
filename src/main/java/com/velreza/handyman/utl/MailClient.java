/*
 * Sends an HTML email with optional CC recipients and file attachments over SMTP, driving the mail
 * and activation classes entirely through reflection on a DexClassLoader obtained for the mail
 * library. A caller creates a client with one of the two getInstance factories, which fix the
 * host, port, credentials and TLS/SSL choice, and then calls the public send. That method
 * registers MIME content handlers on the default command map. It then runs the private send once
 * without encryption, or first with SSL and, on any HandymanException, again with STARTTLS. The
 * private send validates its input, builds the session properties, assembles the MimeMessage part
 * by part and hands it to Transport.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.dex.DexClassLoaderUTL;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Helper class for email sending
 */
public class MailClient {
    /**
     * SMTP server host, written into the session properties as mail.smtp.host on every attempt.
     */
    private String hostName;
    /**
     * Used both as mail.smtp.port and as mail.smtp.socketFactory.port, so the SSL and plain
     * attempts connect to the same port.
     */
    private int port;
    /**
     * Credentials are checked for blankness before each attempt when authentication is required;
     * the no-auth factory leaves both null.
     */
    private String login;
    private String password;

    /**
     * Set true only by the credentialed factory; it makes the private send reject blank
     * credentials and add mail.smtp.auth=true.
     */
    private boolean authenticationRequired;
    /** Should TLS or SSL be used? */
    private boolean tlsSsl;

    /**
     * Starts false in the constructor; when true, the session also gets mail.debug=true.
     */
    private boolean debuggable;

    private MailClient(String hostName, int port, String login, String password, boolean authenticationRequired, boolean tlsSsl) {
        this.hostName = hostName;
        this.port = port;
        this.login = login;
        this.password = password;
        this.authenticationRequired = authenticationRequired;
        this.tlsSsl = tlsSsl;

        this.debuggable = false;
    }

    /**
     * Creates new instance of the client. Authentication is performed during sending
     *
     * @param tlsSsl   - should TLS or SSL be used
     */
    public static MailClient getInstance(String hostName, int port, String login, String password, boolean tlsSsl) {
        // Authentication is fixed to true here, so every send with a blank login or password fails
        // with EMAIL_USER_NAME_REQUIRED or EMAIL_USER_PASSWORD_REQUIRED.
        return new MailClient(hostName, port, login, password, true, tlsSsl);
    }

    /**
     * Creates new instance of the client. For mail sending no authentication required
     */
    public static MailClient getInstance(String hostName, int port, boolean tlsSsl) {
        // No credentials: login and password stay null and mail.smtp.auth is never set.
        return new MailClient(hostName, port, null, null, false, tlsSsl);
    }

    /**
     * Send email
     *
     * @throws HandymanException
     */
    public void send(String from, List<String> to, List<String> cc, String subject, String body, List<Attachment> attachments) throws HandymanException {
        // The loader is fetched on every call and shared by setCommands and both attempts, so all
        // reflected classes come from one loader.
        DexClassLoader classLoader = DexClassLoaderUTL.getDexClassLoader(DexClassLoaderUTL.Library.MAIL);
        // Handlers are registered before any attempt so the text/html and multipart parts built
        // later have content handlers to write with.
        setCommands(classLoader);

        // Any HandymanException from the SSL attempt, including a validation failure, leads to a
        // second attempt with TLS, and only the TLS attempt's exception reaches the caller.
        if (tlsSsl) {
            try {
                send(from, to, cc, subject, body, attachments, Protocol.SSL, classLoader);
            } catch (HandymanException e) {
                send(from, to, cc, subject, body, attachments, Protocol.TLS, classLoader);
            }
        } else {
            send(from, to, cc, subject, body, attachments, Protocol.NONE, classLoader);
        }
    }

    private void setCommands(DexClassLoader classLoader) {
        try {
            final Class<?> MailcapCommandMapClass = classLoader.loadClass("javax.activation.MailcapCommandMap");
            final Class<?> CommandMapClass = classLoader.loadClass("javax.activation.CommandMap");

            // The default map is changed in place and then set again as the default at the end.
            final Object mc = CommandMapClass.getMethod("getDefaultCommandMap").invoke(null);

            final Method addMailcapMethod = MailcapCommandMapClass.getMethod("addMailcap", String.class);

            addMailcapMethod.invoke(mc, "text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
            addMailcapMethod.invoke(mc, "text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
            addMailcapMethod.invoke(mc, "text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
            addMailcapMethod.invoke(mc, "multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
            addMailcapMethod.invoke(mc, "message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");

            CommandMapClass.getMethod("setDefaultCommandMap", CommandMapClass).invoke(null, mc);
        } catch (ClassNotFoundException e) {
            LoggerUTL.e(getClass(), "Cannot find library", e);
        } catch (InvocationTargetException e) {
            LoggerUTL.e(getClass(), "Wrong library version", e);
        } catch (NoSuchMethodException e) {
            LoggerUTL.e(getClass(), "Wrong library version", e);
        } catch (IllegalAccessException e) {
            LoggerUTL.e(getClass(), "Wrong library version", e);
        }
    }

    /**
     * Validates credentials first, then the recipient list, sender and subject, so when several
     * are bad the caller sees the first one in that order. Example: a blank login and an empty to
     * list give EMAIL_USER_NAME_REQUIRED.
     */
    private void send(String from, List<String> to, List<String> cc, String subject, String body, List<Attachment> attachments, Protocol protocol, DexClassLoader classLoader)
            throws HandymanException {
        LoggerUTL.d(getClass(), "Send email: protocol = " + protocol);

        if (authenticationRequired) {
            if (StringUTL.isBlank(login)) {
                throw new HandymanException(HandymanExceptionTypeUTL.EMAIL_USER_NAME_REQUIRED);
            } else if (StringUTL.isBlank(password)) {
                throw new HandymanException(HandymanExceptionTypeUTL.EMAIL_USER_PASSWORD_REQUIRED);
            }
        }

        // Only the list size is checked here. Zero-length entries are skipped later, so a list
        // holding only empty strings passes this check yet leaves the message without TO
        // recipients.
        if (to.size() == 0) {
            throw new HandymanException(HandymanExceptionTypeUTL.EMAIL_TO_ADDRESS_REQUIRED);
        } else if (StringUTL.isBlank(from)) {
            throw new HandymanException(HandymanExceptionTypeUTL.EMAIL_FROM_ADDRESS_REQUIRED);
        } else if (StringUTL.isBlank(subject)) {
            throw new HandymanException(HandymanExceptionTypeUTL.EMAIL_SUBJECT_REQUIRED);
        }

        // These properties are the same for every protocol and only the switch below differs, so a
        // TLS retry reuses the same host, port and auth settings.
        Properties properties = new Properties();
        properties.put("mail.smtp.host", hostName);
        if (debuggable) {
            properties.put("mail.debug", "true");
        }
        if (authenticationRequired) {
            properties.put("mail.smtp.auth", "true");
        }
        properties.put("mail.smtp.port", port);
        properties.put("mail.smtp.socketFactory.port", port);
        // protocol specific configuration
        switch (protocol) {
            case NONE:
                break;
            case TLS:
                properties.put("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.starttls.required", "true");
                properties.put("mail.smtp.ssl.checkserveridentity", "true");
                break;
            // SSL wraps the socket from the start through the platform SSLSocketFactory, while TLS
            // keeps a plain socket and requires STARTTLS; both ask for a server identity check.
            case SSL:
                properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.put("mail.smtp.ssl.checkserveridentity", "true");
                break;
        }
        // With fallback off, a failure of the configured socket factory is not retried over a
        // plain socket.
        properties.put("mail.smtp.socketFactory.fallback", "false");

        try {
            final Class<?> AddressClass = classLoader.loadClass("javax.mail.Address");
            final Class<?> AuthenticatorClass = classLoader.loadClass("javax.mail.Authenticator");
            final Class<?> DataHandlerClass = classLoader.loadClass("javax.activation.DataHandler");
            final Class<?> DataSourceClass = classLoader.loadClass("javax.activation.DataSource");
            final Class<?> FileDataSourceClass = classLoader.loadClass("javax.activation.FileDataSource");
            final Class<?> BodyPartClass = classLoader.loadClass("javax.mail.BodyPart");
            final Class<?> MultipartClass = classLoader.loadClass("javax.mail.Multipart");
            final Class<?> SessionClass = classLoader.loadClass("javax.mail.Session");
            final Class<?> TransportClass = classLoader.loadClass("javax.mail.Transport");
            final Class<?> InternetAddressClass = classLoader.loadClass("javax.mail.internet.InternetAddress");
            final Class<?> MessageClass = classLoader.loadClass("javax.mail.Message");
            final Class<?> MimeBodyPartClass = classLoader.loadClass("javax.mail.internet.MimeBodyPart");
            final Class<?> MimeMessageClass = classLoader.loadClass("javax.mail.internet.MimeMessage");
            final Class<?> MimeMultipartClass = classLoader.loadClass("javax.mail.internet.MimeMultipart");
            final Class<?> RecipientTypeClass = classLoader.loadClass("javax.mail.Message$RecipientType");
            // The authenticator is loaded through the same loader so that it is an instance of
            // that loader's Authenticator, as Session.getInstance requires.
            final Class<?> LoginPasswordAuthenticatorClass = classLoader.loadClass("com.velreza.handyman.utl.mail.LoginPasswordAuthenticator");
            
            // An authenticator is built from login and password for every session, including the
            // no-auth client, where both are null.
            final Object session = SessionClass.getMethod("getInstance", Properties.class, AuthenticatorClass)
                    .invoke(null, properties, LoginPasswordAuthenticatorClass.getConstructor(String.class, String.class).newInstance(login, password));
            final Object message = MimeMessageClass.getConstructor(SessionClass).newInstance(session);
            final Object fromAddress = InternetAddressClass.getConstructor(String.class).newInstance(from);
            final Method fromMethod = MimeMessageClass.getMethod("setFrom", AddressClass);
            // invokeMethod maps a failure inside setFrom to EMAIL_INVALID_FROM_ADDRESS. A failure
            // in the InternetAddress constructor above arrives as InvocationTargetException at the
            // outer catch and becomes UNKNOWN_RUNTIME_EXCEPTION instead.
            invokeMethod(fromMethod, HandymanExceptionTypeUTL.EMAIL_INVALID_FROM_ADDRESS, message, fromAddress);

            // Each non-empty string becomes an InternetAddress. Example: to = [a@x, "", b@x]
            // yields two addresses.
            final List<Object> toRecipients = new LinkedList<>();
            for (String toRecipient : to) {
                if (toRecipient.length() > 0) {
                    toRecipients.add(InternetAddressClass.getConstructor(String.class).newInstance(toRecipient));
                }
            }
            // The typed Address[] is created even when empty because its runtime class is needed
            // to look up setRecipients(RecipientType, Address[]). That same Method is reused for
            // CC.
            final Object toAddresses = Array.newInstance(AddressClass, toRecipients.size());
            final Class AddressArrayClass = toAddresses.getClass();

            final Method setRecipientsMethod = MimeMessageClass.getMethod("setRecipients", RecipientTypeClass, AddressArrayClass);
            if (toRecipients.size() > 0) {
                // The array already has the list's exact size, so toArray fills it in place and
                // its return value can be ignored.
                toRecipients.toArray((Object[])toAddresses);
                // RecipientType.TO is a static field, so it is read with a null receiver.
                final Object toType = RecipientTypeClass.getField("TO").get(null);

                invokeMethod(setRecipientsMethod, HandymanExceptionTypeUTL.EMAIL_INVALID_TO_ADDRESS, message, toType, toAddresses);
            }

            // CC is optional: a null list or one holding only empty strings adds no CC header.
            if (cc != null) {
                final List<Object> ccRecipients = new LinkedList<>();
                for (String ccRecipient : cc) {
                    if (ccRecipient.length() > 0) {
                        ccRecipients.add(InternetAddressClass.getConstructor(String.class).newInstance(ccRecipient));
                    }
                }
                if (ccRecipients.size() > 0) {
                    final Object ccAddresses = Array.newInstance(AddressClass, ccRecipients.size());
                    ccRecipients.toArray((Object[])ccAddresses);
                    final Object ccType = RecipientTypeClass.getField("CC").get(null);

                    invokeMethod(setRecipientsMethod, HandymanExceptionTypeUTL.EMAIL_INVALID_CC_ADDRESS, message, ccType, ccAddresses);
                }
            }

            final Method setSubjectMethod = MimeMessageClass.getMethod("setSubject", String.class);
            invokeMethod(setSubjectMethod, HandymanExceptionTypeUTL.EMAIL_INVALID_SUBJECT, message, subject);

            final Method setSentDateMethod = MimeMessageClass.getMethod("setSentDate", Date.class);
            invokeMethod(setSentDateMethod, HandymanExceptionTypeUTL.EMAIL_INVALID_SENT_DATE, message, new Date());

            // Attachments go into the multipart first and the HTML body last, so the body is
            // always the final part.
            final Object multipart = MimeMultipartClass.newInstance();

            if (attachments != null) {
                try {
                    for (Attachment attachment : attachments) {
                        final Object attachmentPart = MimeBodyPartClass.newInstance();
                        final Object attachmentSource = FileDataSourceClass.getConstructor(String.class).newInstance(attachment.filePath);

                        BodyPartClass.getMethod("setDataHandler", DataHandlerClass)
                                .invoke(attachmentPart, DataHandlerClass.getConstructor(DataSourceClass).newInstance(attachmentSource));
                        BodyPartClass.getMethod("setFileName", String.class).invoke(attachmentPart, attachment.name);
                        MimeMultipartClass.getMethod("addBodyPart", BodyPartClass).invoke(multipart, attachmentPart);
                    }
                } catch (Exception e) {
                    // Any exception in the attachment loop, reflective or from the library, is
                    // reported with this one type.
                    throw new HandymanException(e, HandymanExceptionTypeUTL.EMAIL_ATTACHMENT_ADDING_EXCEPTION);
                }
            }

            final Object messageBodyPart = MimeBodyPartClass.newInstance();

            try {
                // The body is always declared text/html, whatever its text.
                MimeBodyPartClass.getMethod("setContent", Object.class, String.class).invoke(messageBodyPart, body, "text/html");
                MimeMultipartClass.getMethod("addBodyPart", BodyPartClass).invoke(multipart, messageBodyPart);
                MimeMessageClass.getMethod("setContent", MultipartClass).invoke(message, multipart);
            } catch (Exception e) {
                throw new HandymanException(e, HandymanExceptionTypeUTL.EMAIL_INVALID_CONTENT);
            }

            try {
                // Transport.send is static, hence the null receiver. Any failure, including
                // connection or login errors, becomes EMAIL_SENDING_EXCEPTION, which in SSL mode
                // triggers the TLS retry.
                TransportClass.getMethod("send", MessageClass).invoke(null, message);
            } catch (Exception e) {
                throw new HandymanException(e, HandymanExceptionTypeUTL.EMAIL_SENDING_EXCEPTION);
            }
        } catch (ClassNotFoundException e) {
            // Reflection failures outside the inner try blocks end here. Being HandymanExceptions,
            // they also trigger the TLS retry.
            throw new HandymanException("Cannot find library", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        } catch (NoSuchMethodException e) {
            throw new HandymanException("Wrong library version", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        } catch (IllegalAccessException e) {
            throw new HandymanException("Wrong library version", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        } catch (InstantiationException e) {
            throw new HandymanException("Wrong library version", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        } catch (InvocationTargetException e) {
            throw new HandymanException("Wrong library version", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        } catch (NoSuchFieldException e) {
            throw new HandymanException("Wrong library version", e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
        }
    }

    /**
     * Calls a reflected setter and turns an exception thrown by the setter itself into a
     * HandymanException of the given type. IllegalAccessException is only logged, and the call
     * then returns normally.
     */
    private void invokeMethod(Method method, HandymanExceptionTypeUTL exceptionType, Object receiver,
                              Object ... args) throws HandymanException {
        try {
            method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            LoggerUTL.e(getClass(), "Wrong library version", e);
        } catch (InvocationTargetException e) {
            throw new HandymanException(e, exceptionType);
        }
    }

    /**
     * Email attachment
     */
    public static class Attachment {
        /**
         * Path handed to FileDataSource, which supplies the attachment's bytes.
         */
        private String filePath;
        /**
         * File name shown for the attachment in the message.
         */
        private String name;

        public Attachment(String filePath, String name) {
            this.filePath = filePath;
            this.name = name;
        }
    }

    /**
     * Used protocol
     */
    private enum Protocol {
        /** Simple connection without encryption */
        NONE,
        /** SMTP protocol was upgraded to use an encrypted connection after making the original unencrypted connection */
        TLS,
        /** Secure (encrypted) connection */
        SSL
    }
}
