/*
 * Reads name and email pairs from the device's email contact data once and keeps them in a static
 * list that later calls reuse, and getEmails reduces that list to a sorted set of distinct
 * addresses. Without the contacts permission each call gets a new empty list and nothing is
 * cached, so a call made after the permission is granted reads the provider.
 */
package com.velreza.handyman.utl;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.vo.ContactVO;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactsUTL {

	/**
	 * Stays null until a read with permission succeeds, and is assigned nowhere else, so contacts
	 * added later are not picked up.
	 */
	private static List<ContactVO> emailContacts;

	public static List<ContactVO> getEmailContacts() {
		if (emailContacts == null) {
			if (!GenericActivity.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
				return new LinkedList<ContactVO>();
			}

			emailContacts = readEmailContacts();
		}

		return emailContacts;
	}

	public static Set<String> getEmails() {
		List<ContactVO> contacts = getEmailContacts();
		// TreeSet sorts the addresses and drops repeats, so an address stored under two contacts
		// appears once.
		Set<String> emails = new TreeSet<>();

		for (ContactVO emailContact : contacts) {
			emails.add(emailContact.getEmail());
		}
		return emails;
	}

	private static List<ContactVO> readEmailContacts() {
		List<ContactVO> contacts = new LinkedList<>();

		ContentResolver cr = HandymanApplication.getContext().getContentResolver();
		// Rows come sorted by address, and each email row becomes one ContactVO, so a contact with
		// two addresses gives two entries.
		Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Email.DATA);

		for (int i = 0; i < emails.getCount(); i++) {
			emails.moveToNext();

			String contactName = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
			String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

			ContactVO contact = new ContactVO();
			contact.setName(contactName);
			contact.setEmail(email);

			contacts.add(contact);
		}
		emails.close();

		return contacts;
	}
}
