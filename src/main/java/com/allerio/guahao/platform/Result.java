/*
 * Parses a payment result string of the form name={value};name={value}, keeping the resultStatus
 * and result values.
 */
package com.allerio.guahao.platform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回结果：resultStatus={…};memo={…};result={…}
 */
public class Result {

	/**
	 * A value ends only at a "}" followed by ";name={" or by the end of input, so
	 * "result={a}b};memo={}" gives result "a}b".
	 */
	private static final Pattern FIELD = Pattern
			.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

	public String resultStatus;
	public String result;

	public Result(String rawResult) {
		Matcher matcher = FIELD.matcher(rawResult);
		// Other fields such as memo are skipped, and a field that is absent leaves its value null.
		while (matcher.find()) {
			if ("resultStatus".equals(matcher.group(1))) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(matcher.group(1))) {
				result = matcher.group(2);
			}
		}
	}
}
