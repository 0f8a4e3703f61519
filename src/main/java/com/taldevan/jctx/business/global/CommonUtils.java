package com.taldevan.jctx.business.global;

import android.content.Context;

import com.taldevan.jctx.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具: message serials, request serial numbers, return-code texts, number formats and raw
 * resources.
 */
public class CommonUtils {
	private static short messageSerial = 0;
	private static int serialNumberCount = 0;

	/**
	 * 取得下一个消息序列号 (frame field "serial"). Runs 1 to 32767 and then starts again at 1.
	 */
	public static synchronized short nextMessageSerial() {
		messageSerial = (short) (messageSerial >= Short.MAX_VALUE ? 1 : messageSerial + 1);
		return messageSerial;
	}

	/**
	 * 取得下一个请求流水号 (the "SerialNumber" of a request body): the local time as yyyyMMddHHmmss
	 * followed by a four-digit count, for example "201408081030150001".
	 */
	public static synchronized String nextSerialNumber() {
		serialNumberCount = serialNumberCount >= 9999 ? 1 : serialNumberCount + 1;
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return String.format(Locale.US, "%s%04d", time, serialNumberCount);
	}

	/**
	 * 返回代码对应的提示文字. 1 is success; the server sends no text with the other codes, so
	 * they are shown with the code itself.
	 */
	public static String getResultMessage(int code) {
		if (code == 1) {
			return "操作成功";
		}
		return String.format(Locale.CHINA, "操作失败（返回代码：%d）", code);
	}

	/**
	 * 取得指定小数位数的格式: no grouping and '.' as the separator, so the text parses back with
	 * Double.valueOf; halves round up.
	 */
	public static DecimalFormat getDecimalFormat(int digits) {
		StringBuilder pattern = new StringBuilder("0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	/**
	 * 取得与样例价格相同小数位数的格式; "1234.50" gives two digits and "1234" none.
	 */
	public static DecimalFormat getDecimalFormat(String sample) {
		int point = sample.indexOf('.');
		return getDecimalFormat(point < 0 ? 0 : sample.length() - point - 1);
	}

	/**
	 * 金额格式: two decimals, for example 1234.5 gives "1234.50".
	 */
	public static String formatAmount(double amount) {
		return getDecimalFormat(2).format(amount);
	}

	/**
	 * 金额文字格式化. Empty text stays empty, and text that is not a number is returned unchanged.
	 */
	public static String formatAmount(String amount) {
		if (amount == null || amount.trim().length() == 0) {
			return "";
		}
		try {
			return formatAmount(Double.parseDouble(amount.trim()));
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/**
	 * 买卖方向文字: "b" (either case) is 买, anything else 卖.
	 */
	public static String getDirectionText(String buyOrSell) {
		return "b".equalsIgnoreCase(buyOrSell) ? "买" : "卖";
	}

	/**
	 * 读取 raw 资源文本 (UTF-8). A resource that cannot be read gives "".
	 */
	public static String readRawResource(Context context, int resId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 免责声明 text, kept in res/raw/statement.
	 */
	public static String getStatement(Context context) {
		return readRawResource(context, R.raw.statement);
	}
}
