package com.velreza.handyman.utl.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Authenticator for SMTP servers that need a user name and password. {@link com.velreza.handyman.utl.MailClient}
 * loads it by name through the mail library's class loader and passes it to the mail session.
 */
public class LoginPasswordAuthenticator extends Authenticator {

	private String login;
	private String password;

	public LoginPasswordAuthenticator(String login, String password) {
		this.login = login;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(login, password);
	}
}
