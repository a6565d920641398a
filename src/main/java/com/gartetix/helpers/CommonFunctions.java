/*
 * Backs up call logs, text messages, contacts and calendars to files, and restores call logs,
 * messages and calendars from them, using Android content providers. The call-log and SMS backups
 * query a provider, copy each row into a string HashMap, add a contact name found by phone number,
 * then serialise the list as XML into a file. The three restore methods read a whole file into a
 * string, parse it with getDomElement, pull each field with getValue and insert the values back
 * through the ContentResolver. The constructor reads the contact, message and call-log folders
 * from shared preferences. Calendar backup goes through CalendarRepository.
 */
package com.gartetix.helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import androidx.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import com.gartetix.R;
import com.gartetix.models.CalendarEvent;
import com.gartetix.models.CalendarInfo;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class CommonFunctions {
	/**
	 * Log tag for every Log.e call in this class: the fully qualified class name.
	 */
	public static final String TAG = CommonFunctions.class.getName();
	/**
	 * Default folders under the external storage root, each in its own subfolder of AllBackup. The
	 * three *Path fields start null and are filled in by the constructor from preferences, falling
	 * back to these defaults.
	 */
	String ContPath = null, MsgPath = null,CLogPath = null, ContDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Contacts", MsgDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Message", CLogDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/CallLog", CalDefaultPath = Environment.getExternalStorageDirectory().getPath() + "/AllBackup/Calendar";
	public Context con;

	/**
	 * The folder paths are fixed here, once per instance. A preference changed later is only seen
	 * by a new CommonFunctions.
	 */
	public CommonFunctions(Context _Context) {

		con = _Context;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(con);

		// The preference keys come from string resources, so a settings screen that stores a
		// folder under the same key overrides the default. When no value is stored, getString
		// returns the default path.
		ContPath = prefs.getString(con.getResources().getString(R.string.con_key),
				ContDefaultPath);

		MsgPath = prefs.getString(con.getResources().getString(R.string.msg_key),
				MsgDefaultPath);

		CLogPath = prefs.getString(con.getResources().getString(R.string.cal_log_key),
				CLogDefaultPath);
	}

	/**
	 * Writes the whole call log to fileName inside the call-log folder, as <alllogs> with one
	 * <log> per call. Rows are read and resolved to names before any XML is built. Only the
	 * serialising and file steps are inside the try, so only their failures are logged and turned
	 * into false.
	 */
	public boolean CallLogBackup(String fileName){

		ArrayList<HashMap<String, String>> CLData = new ArrayList<HashMap<String, String>>();
		// Only these five columns are fetched. The number is later also used to look up a contact
		// name.
		String[] projection = new String[] {
				CallLog.Calls._ID,
				CallLog.Calls.DATE,
				CallLog.Calls.DURATION,
				CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE
		};
		Cursor managedCursor = con.getContentResolver().
				query(CallLog.Calls.CONTENT_URI,
						projection,
						null,
						null,
						null);
		// The count check guards the loop. With no calls the file still gets written, holding an
		// empty <alllogs> root.
		managedCursor.moveToFirst();
		if(managedCursor.getCount() > 0) {
			int cid = managedCursor.
					getColumnIndex(CallLog.Calls._ID);
			int number = managedCursor.
					getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.
					getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.
					getColumnIndex(CallLog.Calls.DATE);
			int duration = managedCursor.
					getColumnIndex(CallLog.Calls.DURATION);
			while (!managedCursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String phNumber = managedCursor.getString(number);
				String contactId = managedCursor.getString(cid);
				String callType = managedCursor.getString(type);
				String callDate = managedCursor.getString(date);
				// DATE holds epoch milliseconds as text, so Long.valueOf turns it straight into a
				// Date.
				Date callDayTime = new Date(Long.valueOf(callDate));
				String callDuration = managedCursor.getString(duration);
				String dir = null;
				// The type codes are renumbered for the file: incoming becomes "1", outgoing "2",
				// missed "3"; any other type (voicemail, rejected, blocked) keeps its own code.
				int dircode = Integer.parseInt(callType);
				switch (dircode) {
					case CallLog.Calls.INCOMING_TYPE:
						dir = "1";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						dir = "2";
						break;
					case CallLog.Calls.MISSED_TYPE:
						dir = "3";
						break;
					default:
						dir = callType;
				}
				// Formatted in the device's default time zone. This "time" text is the field
				// readCallLogData parses back, so both sides must keep this exact pattern.
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String time = DATE_FORMAT.format(callDayTime);
				map.put("number", phNumber);
				map.put("cid", contactId);
				// This is Date.toString output, not the pattern above. It is only written to the
				// file, and the restore ignores it.
				map.put("date", String.valueOf(callDayTime));
				map.put("time", time);
				map.put("type", dir);
				map.put("dur", callDuration);
				// An empty number, such as a withheld caller, skips the contact lookup and gets
				// empty name and photo.
				if(!phNumber.isEmpty()) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phNumber));
					Cursor cno = con.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
					// PhoneLookup matches the number against stored contacts. Only the first
					// match's display name and photo URI are kept. A failure while reading them is
					// swallowed, and the cursor is still closed in finally.
					if (cno.getCount() > 0) {
						try {
							cno.moveToFirst();
							map.put("name", cno.getString(0));
							map.put("photo", cno.getString(1));
						} catch (Exception e) {
						}finally {
							cno.close();
						}
					}
					else{
						map.put("name","");
						map.put("photo","");
						cno.close();
					}
				} else{
					map.put("name","");
					map.put("photo","");
				}
				CLData.add(map);
				managedCursor.moveToNext();
			}
		}
		managedCursor.close();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);

			// start DOCUMENT
			xmlSerializer.startDocument("UTF-8", true);
			// open tag: <alllogs>
			xmlSerializer.startTag("", "alllogs");

			// open tag: <log>
			for( int i = 0; i < CLData.size(); i++) {
				// Child order inside <log> is number, time, date, type, name, dur, photo_uri. The
				// restore finds children by tag name, so the order itself does not matter when
				// reading.
				xmlSerializer.startTag("", "log");

				xmlSerializer.startTag("", "number");
				xmlSerializer.text(CLData.get(i).get("number"));
				xmlSerializer.endTag("", "number");

				xmlSerializer.startTag("", "time");
				xmlSerializer.text(CLData.get(i).get("time"));
				xmlSerializer.endTag("", "time");

				xmlSerializer.startTag("", "date");
				xmlSerializer.text(CLData.get(i).get("date"));
				xmlSerializer.endTag("", "date");

				xmlSerializer.startTag("", "type");
				xmlSerializer.text(CLData.get(i).get("type"));
				xmlSerializer.endTag("", "type");

				xmlSerializer.startTag("", "name");
				xmlSerializer.text(CLData.get(i).get("name"));
				xmlSerializer.endTag("", "name");

				xmlSerializer.startTag("", "dur");
				xmlSerializer.text(CLData.get(i).get("dur"));
				xmlSerializer.endTag("", "dur");

				xmlSerializer.startTag("", "photo_uri");
				// A contact without a photo gives a null URI, which is written as an empty element
				// instead.
				if(CLData.get(i).get("photo") == null)
					xmlSerializer.text("");
				else
					xmlSerializer.text(CLData.get(i).get("photo"));
				xmlSerializer.endTag("", "photo_uri");
				// close tag: </log>
				xmlSerializer.endTag("", "log");
			}
				// close tag: </alllogs>
				xmlSerializer.endTag("", "alllogs");
				// end DOCUMENT
				xmlSerializer.endDocument();

				writer.toString();

				// CreateLogFile creates the folder if needed and returns its absolute path joined
				// with fileName. A FileWriter without append replaces any earlier file of that
				// name.
				String CreatedFile = CreateLogFile(fileName);

				File file = new File(CreatedFile); 
				FileWriter fw = new FileWriter(file);

				try (BufferedWriter out = new BufferedWriter(fw)) {
					out.write(writer.toString());
				}

			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error at 93: "+ e.toString());
		}

		return false;
	}

	/**
	 * Same output as CallLogBackup, but only for the given call-log _id values, and fileName is
	 * used as the full path instead of going through the call-log folder. Ids are queried one at a
	 * time. A duplicate id yields a duplicate <log>, an unknown id yields nothing, and an empty
	 * list yields an empty <alllogs>.
	 */
	public boolean callLogSelectedBackup(String fileName, ArrayList<String> ids) {

		ArrayList<HashMap<String, String>> CLData = new ArrayList<HashMap<String, String>>();

		// Copies the ids into an array. Each array entry is then passed as the selection argument
		// of its own query.
		String strids[]=new String[ids.size()];
		strids=ids.toArray(strids);

		for(int j = 0; j < strids.length; j++) {
			Cursor managedCursor = con.getContentResolver().
					query(CallLog.Calls.CONTENT_URI,
							null,
							"_id=?",
							new String[]{strids[j]},
							null);
			// With a null projection, every column is returned. The indices are looked up again
			// for each id's cursor.
			int cid = managedCursor.
					getColumnIndex(CallLog.Calls._ID);
			int number = managedCursor.
					getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.
					getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.
					getColumnIndex(CallLog.Calls.DATE);
			int duration = managedCursor.
					getColumnIndex(CallLog.Calls.DURATION);
			// A fresh cursor sits before its first row, so moveToNext alone visits each matched
			// row. This includes the case of zero rows.
			while (managedCursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String phNumber = managedCursor.getString(number);
				String contactId = managedCursor.getString(cid);
				String callType = managedCursor.getString(type);
				String callDate = managedCursor.getString(date);
				Date callDayTime = new Date(Long.valueOf(callDate));
				String callDuration = managedCursor.getString(duration);
				String dir = null;
				// CallLog.Calls defines INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE as 1, 2 and
				// 3. For these three the written code therefore equals the provider's own value.
				int dircode = Integer.parseInt(callType);
				switch (dircode) {
					case CallLog.Calls.INCOMING_TYPE:
						dir = "1";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						dir = "2";
						break;
					case CallLog.Calls.MISSED_TYPE:
						dir = "3";
						break;
					default:
						dir = callType;
				}
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String time = DATE_FORMAT.format(callDayTime);
				map.put("number", phNumber);
				map.put("cid", contactId);
				map.put("date", String.valueOf(callDayTime));
				map.put("time", time);
				map.put("type", dir);
				map.put("dur", callDuration);
				if(!phNumber.isEmpty()) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phNumber));
					Cursor cno = con.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
					if (cno.getCount() > 0) {
						try {
							cno.moveToFirst();
							map.put("name", cno.getString(0));
							map.put("photo", cno.getString(1));
						} catch (Exception e) {
						} finally {
							cno.close();
						}
					} else {
						map.put("name", "");
						map.put("photo", "");
						cno.close();
					}
				} else{
					map.put("name","");
					map.put("photo","");
				}
				// One map per matched row. The XML loop below writes the maps in list order, which
				// is the order of the ids.
				CLData.add(map);
			}
			managedCursor.close();
		}
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);

			// start DOCUMENT
			xmlSerializer.startDocument("UTF-8", true);
			// open tag: <alllogs>
			xmlSerializer.startTag("", "alllogs");

			// open tag: <log>
			for( int i = 0; i < CLData.size(); i++) {
				xmlSerializer.startTag("", "log");

				xmlSerializer.startTag("", "number");
				xmlSerializer.text(CLData.get(i).get("number"));
				xmlSerializer.endTag("", "number");

				xmlSerializer.startTag("", "time");
				xmlSerializer.text(CLData.get(i).get("time"));
				xmlSerializer.endTag("", "time");

				xmlSerializer.startTag("", "date");
				xmlSerializer.text(CLData.get(i).get("date"));
				xmlSerializer.endTag("", "date");

				xmlSerializer.startTag("", "type");
				xmlSerializer.text(CLData.get(i).get("type"));
				xmlSerializer.endTag("", "type");

				xmlSerializer.startTag("", "name");
				xmlSerializer.text(CLData.get(i).get("name"));
				xmlSerializer.endTag("", "name");

				xmlSerializer.startTag("", "dur");
				xmlSerializer.text(CLData.get(i).get("dur"));
				xmlSerializer.endTag("", "dur");

				xmlSerializer.startTag("", "photo_uri");
				if(CLData.get(i).get("photo") == null)
					xmlSerializer.text("");
				else
					xmlSerializer.text(CLData.get(i).get("photo"));
				xmlSerializer.endTag("", "photo_uri");

				// close tag: </log>
				xmlSerializer.endTag("", "log");
			}
			// close tag: </alllogs>
			xmlSerializer.endTag("", "alllogs");
			// end DOCUMENT
			xmlSerializer.endDocument();

			writer.toString();

			// fileName is taken as a complete path here. Its parent folder must already exist for
			// FileWriter to open it.
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);

			try (BufferedWriter out = new BufferedWriter(fw)) {
				out.write(writer.toString());
			}

			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error at 93: "+ e.toString());
		}

		return false;
	}


	/**
	 * Appends the vCard of every contact phone row to a new timestamped .vcf file in the contacts
	 * folder. A row whose card cannot be read is logged and skipped, and the loop goes on.
	 * Whenever the method returns, it returns true.
	 */
	public boolean getVCF()
	{
		String cpath = null;

		// The name has one-second resolution, so two calls within the same second target the same
		// file. Because writing appends, that file would then hold both sets of cards.
		String Filenm = ContFileNm();
		
		cpath = CreateContFile(Filenm);

		// The rows come from Phone data, one per stored number. A contact with two numbers has two
		// rows sharing one LOOKUP_KEY, so its card is appended once for each row.
		Cursor phones = con.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		phones.moveToFirst();

		// Both the try and the catch advance the cursor. Without the moveToNext in the catch, a
		// failing row would repeat forever.
		while (!phones.isAfterLast()) {

			try
			{
				String lookupKey = phones.getString(phones.getColumnIndex(
						ContactsContract.Contacts.LOOKUP_KEY));

				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
						lookupKey);
				// CONTENT_VCARD_URI plus a lookup key makes the contacts provider render that
				// contact as vCard text, which is read like a file.
				AssetFileDescriptor fd = con.getContentResolver()
						.openAssetFileDescriptor(uri, "r");
				FileInputStream fis = fd.createInputStream();

				// readBytes consumes the stream to its end, so buf holds the whole card.
				byte[] buf = readBytes(fis);
				fis.read(buf);
				String VCard = new String(buf);

				// Opened in append mode for each card, so earlier cards stay. The bytes use the
				// platform default charset, as the String above did.
				FileOutputStream mFileOutputStream = new FileOutputStream(cpath, true);
				mFileOutputStream.write(VCard.toString().getBytes());
				mFileOutputStream.close();
				fis.close();
				fd.close();

				phones.moveToNext();
			}catch(Exception e1){
				Log.e(TAG, "Error at 137: "+ e1.toString());
				phones.moveToNext();
			}
		}
		phones.close();

		return true;
	}
	
	/**
	 * Collects the stream into a byte array in 1024-byte chunks until read returns -1. For
	 * example, a 2500-byte card arrives in at least three reads, such as 1024, 1024 and 452. The
	 * stream is not closed here: the caller owns it.
	 */
	public byte[] readBytes(InputStream inputStream) throws IOException {
	    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	    int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];

	    int len = 0;
	    while ((len = inputStream.read(buffer)) != -1) {
	        byteBuffer.write(buffer, 0, len);
	    }
	    return byteBuffer.toByteArray();
	}

	/**
	 * Appends vCards for the given phone-row ids to path. Each card is read to the end of its
	 * stream, whose length the provider need not declare.
	 */
	public boolean getVCF(ArrayList<String> ids,String path)
	{
		// cpath is the caller's path. It is used as given and appended to, so existing content is
		// kept.
		String cpath = null;

		String strids[]=new String[ids.size()];
		strids=ids.toArray(strids);

		cpath = path;

		for(int j = 0; j < strids.length ; j++) {
			// One query per phone-row _id. An unknown id gives an empty cursor, and the inner loop
			// then does nothing.
			Cursor phones = con.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"_id=?", new String[]{strids[j]},
					null);
			phones.moveToFirst();

			while (!phones.isAfterLast()) {

				// The lookup key is read outside the try, so a failure here is not caught by the
				// handler below and leaves the method.
				String lookupKey = phones.getString(phones.getColumnIndex(
						ContactsContract.Contacts.LOOKUP_KEY));

				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
						lookupKey);
				try {
					AssetFileDescriptor fd = con.getContentResolver()
							.openAssetFileDescriptor(uri, "r");
					FileInputStream fis = fd.createInputStream();

					byte[] buf = readBytes(fis);
					String VCard = new String(buf);

					FileOutputStream mFileOutputStream = new FileOutputStream(cpath, true);
					mFileOutputStream.write(VCard.toString().getBytes());
					mFileOutputStream.close();
					fis.close();
					fd.close();
					phones.moveToNext();
				}catch(Exception e1){
					Log.e(TAG, "Error at 179: "+ e1.toString());
					phones.moveToNext();
				}
			}
			phones.close();
		}

		return true;

	}

	public boolean getSimVCF(ArrayList<String> ids,String path)
	{
		String cpath = null;

		String strids[]=new String[ids.size()];
		strids=ids.toArray(strids);

		try {
			File vcfFile = null;

			cpath = path;

			vcfFile = new File(cpath);

		for(int j = 0; j < strids.length ; j++) {
			// The query has no selection. The id match happens below, in Java, with a
			// case-insensitive comparison.
			Cursor phones = con.getContentResolver().query(Uri.parse("content://icc/adn"),
					null, null, null, null);

			if(phones.getCount() > 0) {
				while (phones.moveToNext()) {
					String id = phones.getString(phones.getColumnIndex("_id"));
					String name = phones.getString(phones.getColumnIndex("name"));
					String phoneNumber = phones.getString(phones.getColumnIndex("number"));
					String email = phones.getString(phones.getColumnIndex("emails"));

					if(id.equalsIgnoreCase(strids[j])) {

						// Append mode, opened and closed for each matched row, so every card lands
						// after the previous ones in the same file.
						FileWriter fw = new FileWriter(vcfFile, true);
						fw.write("BEGIN:VCARD\r\n");
						fw.write("VERSION:3.0\r\n");
						fw.write("N:" + name + "\r\n");
						// The single SIM number is written twice, once tagged WORK and once tagged
						// HOME. Lines end in CRLF, as vCard expects.
						fw.write("TEL;TYPE=WORK,VOICE:" + phoneNumber + "\r\n");
						fw.write("TEL;TYPE=HOME,VOICE:" + phoneNumber + "\r\n");
						fw.write("EMAIL;TYPE=PREF,INTERNET:" + email + "\r\n");
						fw.write("END:VCARD\r\n");

						fw.close();
					}
				}
			}
			phones.close();
		}
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(vcfFile), "text/x-vcard");
			return true;
		}catch(Exception e1){
			Log.e(TAG, "Error at 245: "+ e1.toString());
		}

		return false;

	}

	public boolean SaveAllMsg(String fileNm)
	{
		ArrayList<HashMap<String, String>> SMSData = new ArrayList<HashMap<String, String>>();

		Uri message = Uri.parse("content://sms/");
		String Namephone = "";
		Cursor curSms = con.getContentResolver().query(message, null, null, null, null);

		// moveToFirst on an empty cursor leaves it after the last row. The loop then never runs,
		// and an empty <allsms> file is still written.
		curSms.moveToFirst();
		while(!curSms.isAfterLast())
		{
			HashMap<String, String> map = new HashMap<String, String>();
			Namephone = "";

			map.put("id", curSms.getString(curSms.getColumnIndexOrThrow("_id")));


			if(curSms.getString(curSms.getColumnIndex("thread_id")) != null)
				map.put("thread_id", curSms.getString(curSms.getColumnIndexOrThrow("thread_id")));
			else
				map.put("thread_id", "");

			if(curSms.getString(curSms.getColumnIndex("address")) != null) {
				// Spaces, hyphens and parentheses are stripped before the lookup and before
				// storing. For example, "+1 (555) 010-2000" becomes "+15550102000".
				Namephone = curSms.getString(curSms.getColumnIndexOrThrow("address")).replaceAll("[\\s\\-()]", "");
				map.put("address", curSms.getString(curSms.getColumnIndexOrThrow("address")).replaceAll("[\\s\\-()]", ""));
			}else
				map.put("address", "");

			if(curSms.getString(curSms.getColumnIndex("date")) != null)
				map.put("date", curSms.getString(curSms.getColumnIndexOrThrow("date")));
			else
				map.put("date", "");

			if(curSms.getString(curSms.getColumnIndex("read")) != null)
				map.put("read", curSms.getString(curSms.getColumnIndex("read")));
			else
				map.put("read", "");

			if(curSms.getString(curSms.getColumnIndex("type")) != null)
				map.put("type", curSms.getString(curSms.getColumnIndexOrThrow("type")));
			else
				map.put("type", "");

			if(curSms.getString(curSms.getColumnIndex("body")) != null)
				map.put("body", curSms.getString(curSms.getColumnIndexOrThrow("body")));
			else
				map.put("body", "");

			if(curSms.getString(curSms.getColumnIndex("service_center")) != null)
				map.put("service_center", curSms.getString(curSms.getColumnIndex("service_center")));
			else
				map.put("service_center", "");
			// Namephone is reset for each row, so a row with a null address is not looked up.
			if(!Namephone.isEmpty()) {
				// Unlike the call-log lookup, this one takes PHOTO_THUMBNAIL_URI. A read failure
				// sets empty name and photo rather than leaving them unset.
				Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Namephone));
				Cursor cno = con.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null);
				if (cno.getCount() > 0) {
					try {
						cno.moveToFirst();
						map.put("name", cno.getString(0));
						map.put("photo", cno.getString(1));
					} catch (Exception e) {
						map.put("name", "");
						map.put("photo", "");
					} finally {
						cno.close();
					}
				} else {
					map.put("name", "");
					map.put("photo", "");
					cno.close();
				}
			} else{
				map.put("name","");
				map.put("photo","");
			}
			SMSData.add(map);
			curSms.moveToNext();
		}
		curSms.close();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);

			// start DOCUMENT
			xmlSerializer.startDocument("UTF-8", true);
			// open tag: <allsms>
			xmlSerializer.startTag("", "allsms");

			// open tag: <sms>
			for( int i = 0; i < SMSData.size(); i++) {
				// Fields go out as address, body, date, type, name, read, service_center and
				// photo_uri. readMsgData reads back all of them except name and photo_uri.
				xmlSerializer.startTag("", "sms");

				xmlSerializer.startTag("", "address");
				xmlSerializer.text(SMSData.get(i).get("address"));
				xmlSerializer.endTag("", "address");

				xmlSerializer.startTag("", "body");
				xmlSerializer.text(SMSData.get(i).get("body"));
				xmlSerializer.endTag("", "body");

				xmlSerializer.startTag("", "date");
				xmlSerializer.text(SMSData.get(i).get("date"));
				xmlSerializer.endTag("", "date");

				xmlSerializer.startTag("", "type");
				xmlSerializer.text(SMSData.get(i).get("type"));
				xmlSerializer.endTag("", "type");

				xmlSerializer.startTag("", "name");
				xmlSerializer.text(SMSData.get(i).get("name"));
				xmlSerializer.endTag("", "name");

				xmlSerializer.startTag("", "read");
				xmlSerializer.text(SMSData.get(i).get("read"));
				xmlSerializer.endTag("", "read");

				xmlSerializer.startTag("", "service_center");
				xmlSerializer.text(SMSData.get(i).get("service_center"));
				xmlSerializer.endTag("", "service_center");

				xmlSerializer.startTag("", "photo_uri");
				if(SMSData.get(i).get("photo") == null)
					xmlSerializer.text("");
				else
					xmlSerializer.text(SMSData.get(i).get("photo"));
				xmlSerializer.endTag("", "photo_uri");
				// close tag: </sms>
				xmlSerializer.endTag("", "sms");
			}
			// close tag: </allsms>
			xmlSerializer.endTag("", "allsms");
			// end DOCUMENT
			xmlSerializer.endDocument();

			writer.toString();

			// The file goes into the message folder, which is created if missing. An existing file
			// with this name is overwritten.
			String CreatedFile1 = CreateSMSFile(fileNm);

			File file1 = new File(CreatedFile1); 
			FileWriter fw1 = new FileWriter(file1);

			try (BufferedWriter out1 = new BufferedWriter(fw1)) {
				out1.write(writer.toString());
			}

			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error at 413: "+ e.toString());
		}

		return false;
	}

	/**
	 * Same XML as SaveAllMsg, but only for the given message _id values. Each id is queried
	 * separately and fileNm is used as the full path. Duplicate ids give duplicate <sms> entries.
	 */
	public boolean saveSelectedMsg(ArrayList<String> ids, String fileNm){

		ArrayList<HashMap<String, String>> SMSData = new ArrayList<HashMap<String, String>>();

		String strids[]=new String[ids.size()];
		strids=ids.toArray(strids);

		Uri message = Uri.parse("content://sms/");
		ContentResolver cr = con.getContentResolver();

		for(int j = 0; j < strids.length; j++) {
			// Rows come back in id order, one query per id, so the file follows the order of ids.
			Cursor curSms = cr.query(message,
					null,
					"_id=?",
					new String[]{strids[j]},
					null);

			curSms.moveToFirst();
			while (!curSms.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("id", curSms.getString(curSms.getColumnIndexOrThrow("_id")));


				if (curSms.getString(curSms.getColumnIndex("thread_id")) != null)
					map.put("thread_id", curSms.getString(curSms.getColumnIndexOrThrow("thread_id")));
				else
					map.put("thread_id", "");

				// A message with no address (a draft) is written with "" and no name, as in
				// SaveAllMsg.
				String address = curSms.getString(curSms.getColumnIndexOrThrow("address"));
				if (address == null) address = "";
				map.put("address", address.replaceAll("[\\s\\-()]", ""));


				if (curSms.getString(curSms.getColumnIndex("date")) != null)
					map.put("date", curSms.getString(curSms.getColumnIndexOrThrow("date")));
				else
					map.put("date", "");

				if (curSms.getString(curSms.getColumnIndex("read")) != null)
					map.put("read", curSms.getString(curSms.getColumnIndex("read")));
				else
					map.put("read", "");

				if (curSms.getString(curSms.getColumnIndex("type")) != null)
					map.put("type", curSms.getString(curSms.getColumnIndexOrThrow("type")));
				else
					map.put("type", "");

				if (curSms.getString(curSms.getColumnIndex("body")) != null)
					map.put("body", curSms.getString(curSms.getColumnIndexOrThrow("body")));
				else
					map.put("body", "");

				if (curSms.getString(curSms.getColumnIndex("service_center")) != null)
					map.put("service_center", curSms.getString(curSms.getColumnIndex("service_center")));
				else
					map.put("service_center", "");

				Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
				// An empty address skips the query and leaves cno null. The null check below then
				// routes the row to the empty name and photo branch.
				Cursor cno = address.isEmpty() ? null : con.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
				if (cno != null && cno.getCount() > 0) {
					try {
						cno.moveToFirst();
						map.put("name", cno.getString(0));
						map.put("photo", cno.getString(1));
					} catch (Exception e) {
					} finally {
						cno.close();
					}
				} else{
					map.put("name","");
					map.put("photo","");
				}
				if(cno != null) {
					cno.close();
				}
				// The contact lookup uses PHOTO_URI here, whereas SaveAllMsg uses the thumbnail
				// URI.
				SMSData.add(map);
				curSms.moveToNext();
			}
			curSms.close();
		}

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);

			// start DOCUMENT
			xmlSerializer.startDocument("UTF-8", true);
			// open tag: <allsms>
			xmlSerializer.startTag("", "allsms");

			// open tag: <sms>
			for( int i = 0; i < SMSData.size(); i++) {
				xmlSerializer.startTag("", "sms");

				xmlSerializer.startTag("", "address");
				xmlSerializer.text(SMSData.get(i).get("address"));
				xmlSerializer.endTag("", "address");

				xmlSerializer.startTag("", "body");
				xmlSerializer.text(SMSData.get(i).get("body"));
				xmlSerializer.endTag("", "body");

				xmlSerializer.startTag("", "date");
				xmlSerializer.text(SMSData.get(i).get("date"));
				xmlSerializer.endTag("", "date");

				xmlSerializer.startTag("", "type");
				xmlSerializer.text(SMSData.get(i).get("type"));
				xmlSerializer.endTag("", "type");

				xmlSerializer.startTag("", "name");
				xmlSerializer.text(SMSData.get(i).get("name"));
				xmlSerializer.endTag("", "name");

				xmlSerializer.startTag("", "read");
				xmlSerializer.text(SMSData.get(i).get("read"));
				xmlSerializer.endTag("", "read");

				xmlSerializer.startTag("", "service_center");
				xmlSerializer.text(SMSData.get(i).get("service_center"));
				xmlSerializer.endTag("", "service_center");

				xmlSerializer.startTag("", "photo_uri");
				if(SMSData.get(i).get("photo") == null)
					xmlSerializer.text("");
				else
					xmlSerializer.text(SMSData.get(i).get("photo"));
				xmlSerializer.endTag("", "photo_uri");
				// close tag: </sms>
				xmlSerializer.endTag("", "sms");
			}
			// close tag: </allsms>
			xmlSerializer.endTag("", "allsms");
			// end DOCUMENT
			xmlSerializer.endDocument();

			writer.toString();

			// The parent folder of fileNm must already exist for FileWriter to open the file.
			File file1 = new File(fileNm);
			FileWriter fw1 = new FileWriter(file1);

			try (BufferedWriter out1 = new BufferedWriter(fw1)) {
				out1.write(writer.toString());
			}

			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error at 551: "+ e.toString());
		}

		return false;
	}

	/**
	 * Restores messages from a file written by SaveAllMsg or saveSelectedMsg by inserting one row
	 * per <sms>. Inserts already made stay in place if a later element fails. Any exception,
	 * including one on an unreadable file, ends the restore with false.
	 */
	public boolean readMsgData(String path) {
		Document doc;

		// The buffer is sized from available() and filled by one read call, using the default
		// charset. For an empty file read returns -1, which Math.max turns into an empty string.
		try {
			//create a file object with the received file name with path
			File file = new File(path);

			//this will be used to read the data from the file
			FileInputStream fileInputStream = new FileInputStream (file);

			//this will be used to read the data from the file
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

			//this is the buffer to store the data in
			char[] inputBuffer = new char[fileInputStream.available()];

			//read the data from file to the buffer
			int charsRead = inputStreamReader.read( inputBuffer );

			//this is string that will be used to process data
			String data = new String(inputBuffer, 0, Math.max(charsRead, 0));

			//close the stream
			inputStreamReader.close();

			//close the file input stream
			fileInputStream.close();

			// getDomElement returns null on malformed XML. The next line then throws, and the
			// catch reports false.
			doc = getDomElement(data);

			NodeList nl;
			// getElementsByTagName searches the whole document, so every <sms> at any depth is
			// restored, in document order.
			nl = doc.getElementsByTagName("sms");
			// looping through all <sms> nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				ContentValues smsValues = new ContentValues();

				smsValues.put("address",getValue(e, "address"));
				smsValues.put("body",getValue(e, "body"));
				// The date must be numeric epoch milliseconds. A missing <date> gives "" and a
				// NumberFormatException, which stops the whole restore.
				smsValues.put("date",Long.parseLong(getValue(e, "date")));
				smsValues.put("type",getValue(e, "type"));
				smsValues.put("read", getValue(e, "read"));
				smsValues.put("service_center",getValue(e, "service_center"));

				if(Build.VERSION.SDK_INT >= 19) {
					Uri uri = Telephony.Sms.Sent.CONTENT_URI;
					// Type "1" means received and goes to the inbox. Every other type, drafts
					// included, is inserted through the sent-folder URI.
					if(getValue(e, "type").equals("1"))
						uri = Telephony.Sms.Inbox.CONTENT_URI;
					Uri newSMS = con.getContentResolver().insert(uri, smsValues);
					Log.e(TAG, "URI: " + newSMS);
				} else{
					con.getContentResolver().insert(Uri.parse("content://sms/"), smsValues);
				}
			}
			return true;
		} catch(Exception e) {
		    Log.e(TAG, "Error at 849: "+ e.toString());
		}
		return false;
	}

	/**
	 * Restores call-log entries from a file written by CallLogBackup or callLogSelectedBackup.
	 * Only number, time, type and dur are used: the name, the photo and the Date.toString "date"
	 * are ignored. The first failing entry ends the loop with false, and earlier inserts stay.
	 */
	public boolean readCallLogData(String path) {
		Document doc;

		try {
			//create a file object with the received file name with path
			File file = new File(path);

			//this will be used to read the data from the file
			FileInputStream fileInputStream = new FileInputStream (file);

			//this will be used to read the data from the file
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

			//this is the buffer to store the data in
			char[] inputBuffer = new char[fileInputStream.available()];

			//read the data from file to the buffer
			int charsRead = inputStreamReader.read( inputBuffer );

			//this is string that will be used to process data
			String data = new String(inputBuffer, 0, Math.max(charsRead, 0));

			//close the stream
			inputStreamReader.close();

			//close the file input stream
			fileInputStream.close();

			doc = getDomElement(data);

			NodeList nl;
			nl = doc.getElementsByTagName("log");
			// looping through all <log> nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				ContentValues CLValues = new ContentValues();

				CLValues.put("number",getValue(e, "number"));

				// This is the same pattern CallLogBackup writes "time" with. Text in any other
				// shape throws ParseException.
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date date = DATE_FORMAT.parse(getValue(e, "time"));
				// Milliseconds are lost in the round trip. A call at 1000750 ms is written with
				// whole seconds and comes back as 1000000 ms, when both sides use the same time
				// zone.
				CLValues.put("date",date.getTime());

				// Type and duration are inserted as the stored strings. The 1, 2 and 3 codes
				// written by the backup match the CallLog.Calls type constants.
				CLValues.put("type",getValue(e, "type"));
				CLValues.put("duration",getValue(e, "dur"));

				con.getContentResolver().insert(CallLog.Calls.CONTENT_URI, CLValues);
			}
			return true;
		} catch(Exception e) {
			Log.e(TAG, "Error at 899: "+ e.toString());
		}
		return false;
	}

	/**
	 * Restores <Calendar> elements as calendars, then <Events> elements as events. Calendars are
	 * inserted first, since events point to them by calendar_id: an event of a calendar in the file
	 * goes to the calendar inserted for it.
	 */
	public boolean readCalData(String path) {
		Document doc;

		// The file is read into one string in the same way as readMsgData, before anything is
		// inserted.
		try {
			//create a file object with the received file name with path
			File file = new File(path);

			//this will be used to read the data from the file
			FileInputStream fileInputStream = new FileInputStream (file);

			//this will be used to read the data from the file
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

			//this is the buffer to store the data in
			char[] inputBuffer = new char[fileInputStream.available()];

			//read the data from file to the buffer
			int charsRead = inputStreamReader.read( inputBuffer );

			//this is string that will be used to process data
			String data = new String(inputBuffer, 0, Math.max(charsRead, 0));

			//close the stream
			inputStreamReader.close();

			//close the file input stream
			fileInputStream.close();

			doc = getDomElement(data);

			NodeList nlcal;
			nlcal = doc.getElementsByTagName("Calendar");
			// the backup's calendar _id to the _id of the calendar inserted for it
			HashMap<String, String> calendarIds = new HashMap<String, String>();

			Uri uri = CalendarContract.Calendars.CONTENT_URI;

			// looping through all <Calendar> nodes
			for (int i = 0; i < nlcal.getLength(); i++) {
				Element e = (Element) nlcal.item(i);

				ContentValues calValues = new ContentValues();

				calValues.put(CalendarContract.Calendars.ACCOUNT_NAME,getValue(e, "account_name"));
				calValues.put(CalendarContract.Calendars.ACCOUNT_TYPE,getValue(e, "account_type"));
				calValues.put(CalendarContract.Calendars.NAME, getValue(e, "name"));
				calValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, getValue(e, "calendar_displayName"));
				calValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, getValue(e, "ownerAccount"));
				calValues.put(CalendarContract.Calendars.CALENDAR_COLOR, getValue(e, "calendar_color"));
				calValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, getValue(e, "calendar_access_level"));
				calValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, getValue(e, "calendar_timezone"));
				calValues.put(CalendarContract.Calendars.SYNC_EVENTS, getValue(e, "sync_events"));

				// The calendar provider lets only a sync adapter create calendars. The insert is
				// therefore made as one, for the account named in the element.
				uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
						.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, getValue(e, "account_name"))
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, getValue(e, "account_type"))
						.build();

				Uri inserted = con.getContentResolver().insert(uri, calValues);
				// The new row id is the last segment of the returned URI. A failed insert adds no
				// mapping, so that calendar's events keep their original id.
				if (inserted != null) calendarIds.put(getValue(e, "_id"), inserted.getLastPathSegment());
			}

			NodeList nlevent;
			nlevent = doc.getElementsByTagName("Events");
			// looping through all <Events> nodes
			for (int i = 0; i < nlevent.getLength(); i++) {
				Element e = (Element) nlevent.item(i);

				ContentValues calValues = new ContentValues();

				String calendarId = getValue(e, "calendar_id");
				// For example, if backup calendar "3" was inserted as row "12", an event with
				// calendar_id 3 is written with 12. An id not in the file is passed through
				// unchanged.
				calValues.put(CalendarContract.Events.CALENDAR_ID, calendarIds.containsKey(calendarId) ? calendarIds.get(calendarId) : calendarId);
				calValues.put(CalendarContract.Events.TITLE, getValue(e, "title"));
				calValues.put(CalendarContract.Events.DESCRIPTION, getValue(e, "description"));
				// The four dates are assigned only after all four parse, so one bad date leaves all
				// of them at 0. An empty end, exception or extra date (an ordinary event has none)
				// stays 0.
				long dtstart=0, dtend = 0, dtex = 0, dtr = 0;
				// Parsing needs an AM or PM marker after the seconds. Without one, ParseException
				// leaves all four dates at 0, as described below.
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
				try {
					Date datestart = DATE_FORMAT.parse(getValue(e, "dtstart"));
					Date dateend = getValue(e, "dtend").isEmpty() ? null : DATE_FORMAT.parse(getValue(e, "dtend"));
					Date dateex = getValue(e, "exdate").isEmpty() ? null : DATE_FORMAT.parse(getValue(e, "exdate"));
					Date dater = getValue(e, "rdate").isEmpty() ? null : DATE_FORMAT.parse(getValue(e, "rdate"));

					dtstart = datestart.getTime();
					dtend = dateend == null ? 0 : dateend.getTime();
					dtex = dateex == null ? 0 : dateex.getTime();
					dtr = dater == null ? 0 : dater.getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				calValues.put(CalendarContract.Events.DTSTART, dtstart);
				// A zero end is left out rather than stored, so events that carry a DURATION
				// instead of an end are inserted without DTEND.
				if(dtend != 0)
					calValues.put(CalendarContract.Events.DTEND, dtend);
				calValues.put(CalendarContract.Events.EVENT_LOCATION, getValue(e, "eventLocation"));
				calValues.put(CalendarContract.Events.EVENT_TIMEZONE, getValue(e, "eventTimezone"));
				// getValue never returns null, so this test admits any non-empty duration text.
				if(!getValue(e, "duration").equals("") && getValue(e, "duration") != null)
					calValues.put(CalendarContract.Events.DURATION, getValue(e, "duration"));
				calValues.put(CalendarContract.Events.DELETED, getValue(e, "deleted"));
				// EXDATE and RDATE get the parsed millisecond values, or 0 when their element was
				// empty or failed to parse.
				calValues.put(CalendarContract.Events.EXDATE, dtex);
				calValues.put(CalendarContract.Events.RDATE, dtr);
				calValues.put(CalendarContract.Events.EXRULE, getValue(e, "exrule"));
				calValues.put(CalendarContract.Events.RRULE, getValue(e, "rrule"));
				calValues.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, getValue(e, "selfAttendeeStatus"));
				calValues.put(CalendarContract.Events.ORGANIZER, getValue(e, "organizer"));
				calValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, getValue(e, "hasAttendeeData"));
				calValues.put(CalendarContract.Events.ACCESS_LEVEL, getValue(e, "accessLevel"));
				calValues.put(CalendarContract.Events.ALL_DAY, getValue(e, "allDay"));
				calValues.put(CalendarContract.Events.STATUS, getValue(e, "eventStatus"));
				calValues.put(CalendarContract.Events.AVAILABILITY, getValue(e, "availability"));
				calValues.put(CalendarContract.Events.HAS_ALARM, getValue(e, "hasAlarm"));

				// This string is the provider's events URI. It is inserted as an ordinary caller,
				// not as a sync adapter.
				con.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), calValues);
			}
			return true;
		} catch(Exception e) {
			Log.e(TAG, "Error at 1010: "+ e.toString());
		}
		return false;
	}

	/**
	 * Parses the XML text into a DOM, or logs and returns null on any failure. Callers rely on
	 * their own try to turn a null into false.
	 */
	public Document getDomElement(String xml){
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// backup files come from shared storage, so refuse DOCTYPEs and entity expansion where supported
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		// This setting and the feature above are applied before newDocumentBuilder, since the
		// builder takes its settings from the factory when it is created.
		dbf.setExpandEntityReferences(false);
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
		// return DOM
		return doc;
	}

	/**
	 * Returns the text of the first descendant element named str, searched at any depth below
	 * item. The result is "" when there is no such element.
	 */
	public  String getValue(Element item, String str) {      
		NodeList n = item.getElementsByTagName(str);        
		return this.getElementValue(n.item(0));
	}

	/**
	 * Returns the value of the first plain text child of elem. For example, <name>abc</name> gives
	 * "abc". A null node, an empty element, or one whose content is not a TEXT_NODE child (CDATA,
	 * for example) gives "".
	 */
	public String getElementValue( Node elem ) {
		Node child;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
					if( child.getNodeType() == Node.TEXT_NODE  ){
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Builds "cont" plus 14 timestamp digits plus ".vcf". The hour uses HH, a 24-hour clock.
	 */
	public String ContFileNm(){
		String fileName = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss'.vcf'");
		fileName = sdf.format(new Date());

		return "cont" + fileName;
	}

	/**
	 * Returns the contacts folder joined with FileName, creating the folder first if missing. Only
	 * the folder is made: the file appears when something writes to it.
	 */
	public String CreateContFile(String FileName){

		String uriSting = null;

		File file = new File(ContPath);

		if(!file.exists())
			file.mkdirs();

		uriSting = file.getAbsolutePath() + "/" + FileName;

		return uriSting;
	}

	/**
	 * Same as CreateContFile, but for the message folder taken from preferences.
	 */
	public String CreateSMSFile(String FileName){

		String uriSting = null;

		File file = new File(MsgPath);

		if(!file.exists())
			file.mkdirs();

		uriSting = file.getAbsolutePath() + "/" + FileName;

		return uriSting;
	}

	/**
	 * Same as CreateContFile, but for the call-log folder. The result of mkdirs is not checked, so
	 * a folder that cannot be created only shows up when the file is opened.
	 */
	public String CreateLogFile(String FileName){

		String uriSting = null;

		File file = new File(CLogPath);

		if(!file.exists())
			file.mkdirs();

		uriSting = file.getAbsolutePath() + "/" + FileName;

		return uriSting;
	}

	/**
	 * The calendars, then the events, as column-to-text rows for backupCalendars. This class has no
	 * calendar writer of its own: these three go through the engine's one, CalendarRepository.
	 */
	public ArrayList<HashMap<String, String>> getCalendars() {
		// Each CalendarInfo's values are copied into a fresh HashMap, so the caller can change a
		// row without touching the object it came from.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (CalendarInfo calendar : calendarRepository().getCalendars())
			rows.add(new HashMap<String, String>(calendar.getValues()));
		return rows;
	}

	public ArrayList<HashMap<String, String>> getEvents() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Passes null to CalendarRepository.getEvents and copies each event's values into its own
		// map.
		for (CalendarEvent event : calendarRepository().getEvents(null))
			rows.add(new HashMap<String, String>(event.getValues()));
		return rows;
	}

	/**
	 * Writes the rows to the file fileNm in the calendar folder, in the form readCalData reads back.
	 */
	public boolean backupCalendars(String fileNm, ArrayList<HashMap<String, String>> calendars, ArrayList<HashMap<String, String>> events) {
		// Rows are turned back into CalendarInfo and CalendarEvent objects, in list order, for the
		// repository writer.
		ArrayList<CalendarInfo> calendarList = new ArrayList<CalendarInfo>();
		for (HashMap<String, String> row : calendars)
			calendarList.add(new CalendarInfo(row));
		ArrayList<CalendarEvent> eventList = new ArrayList<CalendarEvent>();
		for (HashMap<String, String> row : events)
			eventList.add(new CalendarEvent(row));
		Uri uri = calendarRepository().createCalendarUri(fileNm);
		// The result is true only when a target URI was created and the repository reports
		// BACKUP_OK. A null URI skips the write.
		return uri != null && calendarRepository().writeCalendar(uri, calendarList, eventList) == AppUtils.BACKUP_RESULT.BACKUP_OK;
	}

	/**
	 * Returns a new repository on every call, built from the context and the default preferences.
	 * backupCalendars makes two of them.
	 */
	private CalendarRepository calendarRepository() {
		return new CalendarRepository(con, PreferenceManager.getDefaultSharedPreferences(con));
	}

}
