package com.welraro.util.general;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

public class TimeUtils {

    public static String timeAgo(String timestamp) {
        Instant givenInstant = Instant.parse(timestamp);
        Instant now = Instant.now();
        Duration duration = Duration.between(givenInstant, now);

        long seconds = duration.getSeconds();
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        // Months are 30-day blocks and years are 365-day blocks, and years are checked first. For
        // example, 400 days gives "1 year ago" and 45 days gives "1 month ago".
        long months = days / 30;
        long years = days / 365;

        if (years > 0) {
            return years + " year" + (years > 1 ? "s" : "") + " ago";
        }
        if (months > 0) {
            return months + " month" + (months > 1 ? "s" : "") + " ago";
        }

        if (days > 0) {
            return days + " day" + (days > 1 ? "s" : "") + " ago";
        }

        if (hours > 0) {
            return hours + " hour" + (hours > 1 ? "s" : "") + " ago";
        }

        if (minutes > 0) {
            return minutes + " minute" + (minutes > 1 ? "s" : "") + " ago";
        }

        return seconds + " second" + (seconds > 1 ? "s" : "") + " ago";
    }

    public static String formatMillisDiff(long pastMillis) {
        Instant past = Instant.ofEpochMilli(pastMillis);
        Instant now = Instant.now();
        return formatDuration(Duration.between(past, now));
    }

    public static String formatDuration(Duration duration) {
        // Hours are not capped at a day, so 26 h 5 min gives "26h 5m".
        long hours = duration.toHours();
        long minutes = duration.minusHours(hours).toMinutes();
        return hours + "h " + minutes + "m";
    }

    public static String formatDurationShort(Duration duration) {
        long minutes = duration.toMinutes();
        // For example, 125 s gives "2m 5s".
        long seconds = duration.minusMinutes(minutes).toSeconds();
        return minutes + "m " + seconds + "s";
    }

    public static String formatDurationSeconds(Duration dura) {
        double seconds = dura.toMillis() / 1000d;
        // String.format uses the default locale, so the decimal separator may be a comma. For
        // example, 1234 ms gives "1.2s".
        return String.format("%.1fs", seconds);
    }

    // Returns the user's timezone
    public static ZoneId zoneId() {
        return ZoneId.systemDefault();
    }

    public static ZonedDateTime zoneInstant(Instant instant) {
        return instant.atZone(zoneId());
    }

    public static String formatEpoch(long milli) {
        return formatZonedDateTime(epochToZonedDateTime(milli));
    }

    public static ZonedDateTime epochToZonedDateTime(long milli) {
        // Create an Instant from the epoch milliseconds
        Instant instant = Instant.ofEpochMilli(milli);

        return instant.atZone(zoneId());
    }

    /**
    * Formats a UTC '2023-09-10T19:46:31.903Z' string
    * into the local time in this format: dd/MM/yyyy, HH:mm z (31/05/1999, 19:30 GMT+2) 
    *
    * @param timestamp       The UTC timestamp to be formatted.
    *
    * @return The local time in this format: dd/MM/yyyy, HH:mm z
    */ 
    public static String formatTimestamp(String timestamp) {
        Instant instant = Instant.parse(timestamp);
        return formatZonedInstant(instant);
    }

    public static String formatZonedInstant(Instant instant) {
        ZoneId localZoneId = zoneId();
        ZonedDateTime zonedDateTime = instant.atZone(localZoneId);
        return formatZonedDateTime(zonedDateTime);
    }

    /**
     * Formats a ZonedDateTime into a string in the format: dd/MM/yyyy, HH:mm z (31/05/1999, 19:30 GMT+2)
     *
     * @param zonedDateTime   The ZonedDateTime to be formatted.
     * @return A formatted string representation of the given ZonedDateTime in the local time
     */
    public static String formatZonedDateTime(ZonedDateTime zonedDateTime) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy, HH:mm z");
        return zonedDateTime.format(formatter);
    }

    /**
     * Formats a ZonedDateTime into a string in the format: dd/MM/yyyy (31/05/1999)
     *
     * @param zonedDateTime   The ZonedDateTime to be formatted.
     * @return A formatted string representation of the given ZonedDateTime in the local time
     */
    public static String formatZonedDateTimeOnlyDate(ZonedDateTime zonedDateTime) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        return zonedDateTime.format(formatter);
    }

    // Wynncraft api.
    public static LocalDateTime dateTimeFromWynncraft(String timestamp) {
        Instant instant = Instant.parse(timestamp);
        ZoneId localZoneId = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, localZoneId);
    }

    // Welraro api.
    public static LocalDateTime dateTimeFromWelraro(double timestamp) {
        // The value is in seconds and may have a fraction, and the cast truncates toward zero. For
        // example, 1.5 becomes 1500 ms.
        long milliseconds = (long)(timestamp * 1000.0);
        Instant instant = Instant.ofEpochMilli(milliseconds);
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    public static String toDayMonthYearFormat(LocalDateTime time) {
        // This uses a two-digit year, unlike formatZonedDateTimeOnlyDate.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yy");
        return time.format(formatter);
    }

    public static String toDayMonthYearFormat(java.time.Instant instant) {
        return toDayMonthYearFormat(LocalDateTime.ofInstant(instant, zoneId()));
    }

    public static String timestampToString(double timestamp) {
        LocalDateTime dateTime = dateTimeFromWelraro(timestamp);
        return toDayMonthYearFormat(dateTime);
    }

    /**
     * Converts a time-ago word to a timestamp
     * Format: a list of one or more groups separated by letters
     * Groups: d, h, m, s
     * Ex: 19d4h20m6s | 5m | 1d6h5m
     *
     * @param  word  The word to be converted.
     * @return       The timestamp corresponding to the time-ago word.
     * @throws IllegalArgumentException  If the time-ago word has an invalid format.
     */
    public static long timeAgoWordToTimestamp(String word) throws IllegalArgumentException {
        // Hours accept only 0-23 and minutes and seconds only 0-59, with or without a leading
        // zero, while days are unbounded. An empty word matches every optional group and so yields
        // the current time.
        Pattern timeAgoWordPattern = Pattern.compile("^(\\d+d)?(\\dh|1\\dh|2[0-3]h)?(\\dm|[0-5]\\dm)?(\\ds|[0-5]\\ds)?$");
        Matcher matcher = timeAgoWordPattern.matcher(word);

        if(matcher.find()){
            long timeAgo = 0;
            List<String> matches = new ArrayList<>();
            for(int i = 1; i <= matcher.groupCount(); i++){
                matches.add(matcher.group(i));
            }

            for(String match : matches) {
                if(match == null) continue;

                // A day count longer than int allows throws NumberFormatException, which is itself
                // an IllegalArgumentException.
                int number = Integer.parseInt(match.substring(0, match.length()-1));
                switch (match.charAt(match.length()-1)) {
                    case 'd': 
                        // The 24L keeps the product in long. For example, "1d2h" subtracts
                        // 86,400,000 + 7,200,000 = 93,600,000 ms from now.
                        timeAgo += number * 24L * 60 * 60 * 1000; 
                        break;

                    case 'h': 
                        timeAgo += number * 60 * 60 * 1000L; 
                        break;

                    case 'm': 
                        timeAgo += number * 60 * 1000L; 
                        break;

                    case 's': 
                        timeAgo += number * 1000L; 
                        break;
                }
            }

            return System.currentTimeMillis() - timeAgo;
        }else{
            throw new IllegalArgumentException("Invalid time-ago format! Correct format: WdXhYmZs");
        }
    }

    /**
     * Converts a timestamp to a time-ago word. 
     * The time-ago word includes days, hours, minutes and seconds.
     *
     * @param  timestamp  The timestamp to convert, in milliseconds.
     * @return          The time-ago word as a string, in the format WdXhYmZs.
     */
    public static String timestampToTimeAgoWord(long timestamp) {
        
        // The output always fits the pattern parsed by timeAgoWordToTimestamp, so the two
        // round-trip to the second. For example, 93,600,000 ms gives "1d2h0m0s".
        long elapsed = System.currentTimeMillis() - timestamp;

        // A timestamp in the future makes elapsed negative, and every part then comes out zero or
        // negative.
        int days = Math.toIntExact(elapsed / (24 * 60 * 60 * 1000));
        elapsed %= (24 * 60 * 60 * 1000);
        int hours = Math.toIntExact(elapsed / (60 * 60 * 1000));
        elapsed %= (60 * 60 * 1000);
        int minutes = Math.toIntExact(elapsed / (60 * 1000));
        elapsed %= (60 * 1000);
        int seconds = Math.toIntExact(elapsed / (1000));

        return String.format("%dd%dh%dm%ds", days, hours, minutes, seconds);
    }

    public static String timeAgoPt(double timestamp) {
        long milliseconds = (long)(timestamp * 1000.0);
        Instant instant = Instant.ofEpochMilli(milliseconds);
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        // Both ends are local times in the system zone, so a daylight-saving change between them
        // shifts the result by that offset.
        Duration duration = Duration.between(dateTime, now);
        long days = duration.toDays();
        // Months are 30-day blocks and days are the remainder. For example, 65 days gives "2
        // months 5 days", and 0 gives "0 days", each number prefixed with §f.
        long months = days / 30;
        days %= 30;
        StringBuilder result = new StringBuilder();
        if (months > 0) {
            result.append("§f").append(months).append(" month");
            if (months > 1) result.append("s");
            result.append(" ");
        }
        result.append("§f").append(days).append(" day");
        if (days != 1) result.append("s");
        return result.toString();
    }

    public static String timeAgoDay(double timestamp) {
        long milliseconds = (long)(timestamp * 1000.0);
        Instant instant = Instant.ofEpochMilli(milliseconds);
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        Duration duration = Duration.between(dateTime, now);
        long days = duration.toDays();
        StringBuilder result = new StringBuilder();
        result.append("§f").append(days).append(" day");
        if (days != 1) result.append("s");
        return result.toString();
    }

    /**
     * Leftover seconds are dropped. For example, 90061 gives "1d 1h 1m" with colour codes.
     */
    public static String formatTime(int seconds) {
        int days = seconds / (24 * 60 * 60);
        seconds %= (24 * 60 * 60);
        int hours = seconds / (60 * 60);
        seconds %= (60 * 60);
        int minutes = seconds / 60;
        seconds %= 60;
        return "§f" + days + "d §b" + hours + "h §e" + minutes + "m";
    }

    public static String formatSeconds(int seconds) {
        // Hours are not capped at a day, so 90000 gives "25h".
        int hours = (seconds) / (60 * 60);
        seconds %= (60 * 60);
        int minutes = (seconds) / 60;
        seconds %= 60;
        return "§f" + hours + "h";
    }

    public static int colonSeparatorToSeconds(String colonSeparator) {
        Pattern pattern = Pattern.compile("(?:(\\d+):)?(?:(\\d+):)?(\\d+):(\\d+)");
        Matcher matcher = pattern.matcher(colonSeparator);

        if (matcher.matches()) {
            int days = 0;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;

            // The last two numbers always land in groups 3 and 4; optional leading groups fill from group 1
            if (matcher.group(1) != null && matcher.group(2) != null) { // Days, hours, minutes and seconds
                days = Integer.parseInt(matcher.group(1));
                hours = Integer.parseInt(matcher.group(2));
                minutes = Integer.parseInt(matcher.group(3));
                seconds = Integer.parseInt(matcher.group(4));
            } else if (matcher.group(1) != null) { // Hours, minutes and seconds
                hours = Integer.parseInt(matcher.group(1));
                minutes = Integer.parseInt(matcher.group(3));
                seconds = Integer.parseInt(matcher.group(4));
            } else { // Minutes and seconds
                minutes = Integer.parseInt(matcher.group(3));
                seconds = Integer.parseInt(matcher.group(4));
            }

            // For example, "1:02:03" gives 3600 + 120 + 3 = 3723. Large day counts can overflow
            // int.
            return 24 * 60 * 60 * days + 60 * 60 * hours + 60 * minutes + seconds;
        } else {
            // Input that does not match gives the same 0 as "0:00".
            return 0;
        }
    }

    /**
     * Formats a duration as 'MM:SS:MMM' (00:00:000).
     *
     * @param dura the duration to format
     * @return dura in the format 'MM:SS:MMM' (00:00:000) or --:--:--- if dura is null
     */
    public static String formatDurationToMillisWithColons(@Nullable Duration dura) {
        if (dura == null) return "--:--:---";
        // Minutes are not capped at an hour, so 61 min gives "61:00:000". For example, 75.5 s
        // gives "01:15:500".
        long minutes = dura.toMinutes();
        long seconds = dura.toSecondsPart();
        long millis = dura.toMillisPart();
        return String.format("%02d:%02d:%03d", minutes, seconds, millis);
    }

    /**
     * Formats a duration as 'MM:SS' (00:00).
     *
     * @param dura the duration to format
     * @return dura in the format 'MM:SS' or --:-- if dura is null
     */
    public static String formatDurationToSecondsWithColons(@Nullable Duration dura) {
        if (dura == null) return "--:--";
        // Minutes are not capped at an hour, so 75 s gives "01:15" and 61 min gives "61:00".
        long minutes = dura.toMinutes();
        long seconds = dura.toSecondsPart();
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Converts a number of seconds to a formatted string in the format: [DD:][HH:]MM:SS.
     */
    public static String secondsToColonSeparator(long seconds) {

        long days = seconds / (24 * 60 * 60);
        seconds %= (24 * 60 * 60);
        long hours = seconds / (60 * 60);
        seconds %= (60 * 60);
        long minutes = seconds / 60;
        seconds %= 60;

        StringBuilder result = new StringBuilder();
        if (days > 0) result.append(String.format("%02d:",days));
        // When days are shown, hours are shown even if zero. For example, 90061 gives
        // "01:01:01:01", 3723 gives "01:02:03" and 63 gives "01:03". The output parses back
        // through colonSeparatorToSeconds.
        if (days > 0 || hours > 0) result.append(String.format("%02d:",hours));
        result.append(String.format("%02d:%02d",minutes, seconds));

        return result.toString();
    }

    /**
     * For negative millis the remainder is negative, so the result moves up toward zero.
     */
    public static long floorToSecond(long millis) {
        return millis - (millis % 1000);
    }

    public static long floorToMinute(long millis) {
        return millis - (millis % (60 * 1000));
    }

    public static long floorToHour(long millis) {
        return millis - (millis % (60 * 60 * 1000));
    }

    public static long floorToDay(long millis) {
        // Days are cut at multiples of 86,400,000 ms from the epoch, which are UTC boundaries, not
        // local ones.
        return millis - (millis % (24 * 60 * 60 * 1000));
    }

}
