package com.taldevan.jctx.business.global;

import android.content.Context;

import com.taldevan.jctx.mobile_core.mail.MailConfigWithCc;
import com.taldevan.jctx.mobile_core.mail.MailSender;

import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Sends each crash report as a plain-text mail over SMTP to the mailTo address of the
 * ReportsCrashes annotation. The SMTP server comes from the settings jctx.mail.host and
 * jctx.mail.port (default 25); jctx.mail.user and jctx.mail.password turn on authentication,
 * jctx.mail.from sets the sender (default: the mailTo address) and jctx.mail.cc takes
 * comma-separated copy addresses.
 */
public class TaldevanACRASender implements ReportSender {

	private final Context context;

	public TaldevanACRASender(Context context) {
		this.context = context;
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		String mailTo = ACRA.getConfig().mailTo();
		String user = System.getProperty("jctx.mail.user", "");
		String cc = System.getProperty("jctx.mail.cc", "");

		MailConfigWithCc config = new MailConfigWithCc();
		config.setHost(System.getProperty("jctx.mail.host", "smtp.company.example"));
		config.setPort(System.getProperty("jctx.mail.port", "25"));
		config.setAuth(user.length() > 0);
		config.setUsername(user);
		config.setPassword(System.getProperty("jctx.mail.password", ""));
		config.setFrom(System.getProperty("jctx.mail.from", mailTo));
		config.setTo(mailTo);
		config.setCcAddresses(cc.length() > 0 ? cc.split("\\s*,\\s*") : null);
		config.setSubject(String.format("%s crash report", context.getPackageName()));

		// One "FIELD=value" block per collected field, in the order of ReportField.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<ReportField, String> entry : report.entrySet()) {
			body.append(entry.getKey().toString()).append('=').append(entry.getValue()).append('\n');
		}
		config.setBody(body.toString());

		// A failed send is reported back, so ACRA keeps the report and tries it again later.
		if (!new MailSender().send(config)) {
			throw new ReportSenderException("Crash report mail to " + mailTo + " was not sent");
		}
	}
}
