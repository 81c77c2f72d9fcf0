package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

//This is supposed to be able to parse really any established form of date and return a Java Date for it. If you ever have 
//a problem where its times aren't what you expected, check that wherever you're parsing it from is in the timezone you
//think it is! By default this runs on UTC.
public class UltimateDateParser {
	
	public static void main (String[] args) throws Exception{
		String timeZone = "PST";
		ArrayList<String> dates = new ArrayList<String>();
		dates.add("4/20/1995 16:15:00");
		parseDates(dates, timeZone);
		
		dates = new ArrayList<String>();
		dates.add("1995/3/4");
		dates.add("1995/20/4");
		dates.add("1995/5/4");
		parseDates(dates, timeZone);
		
		dates = new ArrayList<String>();
		dates.add(" /20 ? - /1995//thurs/ 4:15 /qq apruil  pm");
		parseDates(dates, timeZone);
		
		dates = new ArrayList<String>();
		dates.add("798361200");
		parseDates(dates, timeZone);
		
		dates = new ArrayList<String>();
		dates.add("04201995");
		parseDates(dates, timeZone);
	}
	
	public static ArrayList<Date> parseDates(ArrayList<String> dates){
		return parseDates(dates, "UTC");
	}

	public static ArrayList<Date> parseDates(ArrayList<String> dates, String timeZone){

		//pull out times
		String firstDate = dates.get(0);
		ArrayList<String> times = null;
		// Only the first entry decides whether times are split off. Once it has a colon, every
		// entry goes through timeOf and removeTime.
		if (timeOf(dates.get(0)) != null){
			times = new ArrayList<String>();
			for (int i = 0; i < dates.size(); i++){
				String s = dates.get(i);
				// an entry without a time is taken at midnight
				String time = timeOf(s);
				times.add(time == null ? "00:00:00" : time);
				dates.set(i, removeTime(s));
			}
		}

		//fix months in text and check if they're all numeric
		boolean isUnixTime = true;
		for (int i = 0; i < dates.size(); i++){
			dates.set(i, replaceMonths(dates.get(i)));
			if (!dates.get(i).matches("^[0-9]+$")) isUnixTime = false;
		}

		//if unix check again if we're microseconds/milliseconds/seconds 
		if (isUnixTime){
			// The middle entry (index (size-1)/2, e.g. 1 of 4) decides the unit for the whole
			// list.
			long toCheck = Long.parseLong(dates.get((dates.size()-1)/2));
			if (toCheck <= 2500){
				//continue on with regular parsing
			}else if (toCheck >= 4097 && toCheck < 31122500){
				//yes we have an idiotic mmddyyyy format with no separators somehow????
				System.out.println("Looks like you're using mmddyyyy or ddmmyyyy format without any separators");
				for (int i = 0; i < dates.size(); i++){
					String s = dates.get(i);
					// Splits after the second and fourth characters, e.g. "04201995" becomes
					// "04/20/1995". Entries need at least four digits.
					s = s.substring(0, 2) + "/" + s.substring(2,4) + "/" + s.substring(4);
					dates.set(i, s);
				}
			}else{
				//we have unix time for real
				int sectype = 0;
				// 1e11 seconds is the year 5138 and 1e11 milliseconds is 1973, so the unit changes
				// there; likewise at 1e14, between milliseconds and microseconds.
				if (toCheck > 100000000000000l){
					sectype = 2;
					System.out.println("Looks like you're using unix time in microseconds");
				}else if (toCheck > 100000000000l){
					sectype = 1;
					System.out.println("Looks like you're using unix time in milliseconds");
				}else{
					System.out.println("Looks like you're using unix time in seconds");
				}
				ArrayList<Date> out = new ArrayList<Date>();
				for (String date : dates){
					long ut = Long.parseLong(date);
					// Date takes milliseconds, so seconds are multiplied by 1000 and microseconds
					// divided by 1000.
					if (sectype == 0) ut = ut*1000l;
					if (sectype == 2) ut = ut/1000l;
					Date d = new Date(ut);
					out.add(d);
				}
				System.out.println("Parsed \""+firstDate+"\"   as   "+out.get(0).toString());
				return out;
			}

		} 

		//find max numbers and hope one can be less than 31
		ArrayList<Integer> dateParts = null;
		for (String date: dates){
			String[] dts = date.split("/");
			if (dts.length < 1 || dts.length > 4){
				System.out.println(date + " doesn't parse to anything! Ahh!");
				return null;
			}
			if (dateParts == null){
				dateParts = new ArrayList<Integer>();
			}
			for (int i = dateParts.size(); i < dts.length; i++){
				dateParts.add(0);
			}

			// Keeps the largest value seen at each position across all entries. For example,
			// "1995/3/4", "1995/20/4" and "1995/5/4" give [1995, 20, 4], so position 1 must be
			// days.
			for (int i = 0; i < dts.length; i++){
				int part = Integer.parseInt(dts[i]);
				if (part > dateParts.get(i)){
					dateParts.set(i, part);
				}
			}
		}

		//what's months, days, and years
		int months = -1, days = -1, years = -1;
		// A maximum of 12 or less means months, 31 or less means days, and 2500 or less means
		// years. When two positions are 12 or less, the earlier one becomes months and the later
		// one days.
		for (int i = 0; i < dateParts.size(); i++){
			int part = dateParts.get(i);
			if (part <= 12){
				if (months >= 0){
					//if we're not sure yet what's months and days, assume months first
					System.out.println("Your date is ambiguous as to what is months and what is days, assuming month first");
					days = i;
				}else{
					months = i;
				}
			}else if (part <= 31){
				days = i;
			}else if (part <= 2500){
				//hah if anyone is still running this at year 2500 well I have something to prove
				years = i;
			}
		}

		ArrayList<Date> out = new ArrayList<Date>();
		for (int i = 0; i < dates.size(); i++){
			String date = dates.get(i);
			// An entry with fewer parts than the longest gets null for the missing ones and fails
			// to parse.
			String[] dts = Arrays.copyOf(date.split("/"), dateParts.size());
			String realdat = "";
			String format = "";
			// Only these three shapes produce a pattern. Any other mix leaves both realdat and
			// format empty.
			if (days == -1 && months == -1){
				realdat = dts[years];
				format = "yyyy";
			}else if (days == -1){
				realdat = dts[months] + "/" + dts[years];
				format = "MM/yyyy";
			}else if (days >= 0 && months >= 0 &&years >= 0){
				realdat = dts[months] + "/" + dts[days] + "/" + dts[years];
				format = "MM/dd/yyyy";
			}

			if (times != null){
				format = format + " HH:mm:ss";
				realdat = realdat + " " + times.get(i);
			}

			out.add(parseDate(realdat, format, timeZone));
		}

		System.out.println("Parsed \""+firstDate+"\"   as   "+out.get(0));
		return out;
	}
	
	private static Date parseDate(String in, String format, String timeZone){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// SimpleDateFormat.parse returns null here on failure, after printing the stack trace.
		sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
		try {
			Date d =  sdf.parse(in);
			return d;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String timeOf(String in){
		if (!in.contains(":")) return null;
		in = in.toLowerCase();
		boolean pm = in.contains("pm");
		boolean am = in.contains("am");
		in = in.replaceAll("[a-z]+","");
		String[] check = in.split(" ");
		String time = "";
		for (String ch : check){
			if (ch.contains(":")) time = ch;
		}
		if (pm){
			// Example: "4:15" with pm becomes "16:15".
			int hh = Integer.parseInt(time.substring(0, time.indexOf(":")));
			//12 pm and hours already on a 24 hour clock stay as they are
			if (hh < 12) hh += 12;
			time = hh + time.substring(time.indexOf(":"));
		}
		// the 24 hour pattern reads 12 as noon, so 12 am becomes 0
		if (am && time.startsWith("12:")) time = "0" + time.substring(2);
		int charCount = time.replaceAll("[^:]", "").length();
		// "16:15" becomes "16:15:00" so every time has three fields.
		if (charCount == 1) time += ":00";

		return time;
	}

	private static String removeTime(String in){
		if (!in.contains(":")) return in;
		// Keeps only space-separated tokens without a colon. The trailing space is trimmed later
		// in replaceMonths.
		String[] check = in.split(" ");
		String out = "";
		for (String ch : check){
			if (!ch.contains(":")){
				out += ch + " ";
			}
		}
		return out;
	}

	/**
	 * Month names must become digits before the remaining letters, such as weekday names, are
	 * stripped. For example, "apr 20 1995" becomes "04/20/1995".
	 */
	private static String replaceMonths(String in){
		in = in.toLowerCase().trim();
		in = in.replace("jan", "01");
		in = in.replace("feb", "02");
		in = in.replace("mar", "03");
		in = in.replace("apr", "04");
		in = in.replace("may", "05");
		in = in.replace("jun", "06");
		in = in.replace("jul", "07");
		in = in.replace("aug", "08");
		in = in.replace("sep", "09");
		in = in.replace("oct", "10");
		in = in.replace("nov", "11");
		in = in.replace("dec", "12");
		in = in.replaceAll("[a-z]+", "");
		in = in.replaceAll("[^0-9]+", "/");
		in = in.replaceAll("/+", "/");
		if (in.startsWith("/")) in = in.substring(1);
		if (in.endsWith("/")) in = in.substring(0, in.length()-1);

		return in;
	}
}
