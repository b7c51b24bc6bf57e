/*
 * Builds one SMTP session at construction and reuses it for every message. The class is its own
 * Authenticator, so the session calls getPasswordAuthentication for the stored account whenever
 * the server asks for a login.
 */
package com.example.ofir.myapplication;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail through Gmail's SMTP server, logged in as the given account.
 */
public class GMailSender extends Authenticator {
    private String user;
    private String password;
    private Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", "smtp.gmail.com");
        props.setProperty("mail.smtp.port", "587");
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // Port 587 with STARTTLS opens a plain connection and upgrades it to TLS before logging
        // in. Passing this as the authenticator is what supplies the credentials that
        // mail.smtp.auth requires.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients is one address or a comma-separated list.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws MessagingException {
        // The method is synchronized, so calls on one instance run one at a time. A malformed
        // sender or recipient list throws before anything is sent, and Transport.send connects,
        // sends and closes on each call.
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject, "UTF-8");
        message.setText(body, "UTF-8");
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
