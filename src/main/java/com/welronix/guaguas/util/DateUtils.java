/*
 * Chooses a greeting text, background drawable and progress animation from the current time of
 * day, split into three bands: 05:00 up to 13:00, 13:00 up to 21:00, and the rest of the day. Each
 * public method reads the clock and turns the hour and minute into a Date through parseDate. It
 * then compares that Date with the three boundaries, which are parsed the same way. Each method
 * reads the clock separately, so calls made around a boundary minute can land in different bands.
 */
package com.welronix.guaguas.util;

import com.welronix.guaguas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Pattern shared by the boundary constants and the clock text, so all parsed Dates fall on the
     * same day and compare only by hour and minute.
     */
    public static final String inputFormat = "HH:mm";
    private static final String HOUR_MORNING = "05:00";
    private static final String HOUR_EVENING = "13:00";
    private static final String HOUR_NIGHT = "21:00";

    public static String getWelcomeMessage(){
        String welcomeMessage;
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

        Date morningStartDate = parseDate(HOUR_MORNING);
        Date afternoonStartDate = parseDate(HOUR_EVENING);
        Date nightHourDate = parseDate(HOUR_NIGHT);

        // The text is not zero-padded, e.g. 09:07 becomes "9:7". The colon separates the numeric
        // fields, so the parser still reads it as 09:07.
        Date currentHourDate = parseDate(currentHour + ":" + currentMinute );
        // Only a language whose display name is exactly "English" gets English text. Every other
        // language falls through to the Spanish greetings.
        String language = Locale.getDefault().getDisplayLanguage();
        // The start of each band is inclusive and the end exclusive: 13:00 counts as afternoon,
        // 21:00 as night, and 04:59 also lands in the night branch.
        if(!currentHourDate.before(morningStartDate) && currentHourDate.before(afternoonStartDate)) {
            welcomeMessage = language.equals("English")? "Good\nmorning": "¡Buenos\ndías!";
        } else if(!currentHourDate.before(afternoonStartDate) && currentHourDate.before(nightHourDate)){
            welcomeMessage = language.equals("English")? "Good\nafternoon": "¡Buenas\ntardes!";
        } else {
            welcomeMessage = language.equals("English")? "Good\nnight": "¡Buenas\nnoches!";
        }

        return welcomeMessage;
    }

    public static int getWelcomeBackground() {
        int welcomeBackgroundId;
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

        Date morningStartDate = parseDate(HOUR_MORNING);
        Date afternoonStartDate = parseDate(HOUR_EVENING);
        Date nightHourDate = parseDate(HOUR_NIGHT);

        Date currentHourDate = parseDate(currentHour + ":" + currentMinute );
        if(!currentHourDate.before(morningStartDate) && currentHourDate.before(afternoonStartDate)) {
            welcomeBackgroundId = R.drawable.morning_back;
        } else if(!currentHourDate.before(afternoonStartDate) && currentHourDate.before(nightHourDate)){
            welcomeBackgroundId = R.drawable.evening_back;
        } else {
            welcomeBackgroundId = R.drawable.night_back;
        }
        return welcomeBackgroundId;
    }

    public static int getWelcomeProgressBar() {
        int welcomeProgressBarId;
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

        Date morningStartDate = parseDate(HOUR_MORNING);
        Date afternoonStartDate = parseDate(HOUR_EVENING);
        Date nightHourDate = parseDate(HOUR_NIGHT);

        Date currentHourDate = parseDate(currentHour + ":" + currentMinute );
        // Morning and afternoon share one animation, so the day variant covers 05:00 through 20:59
        // and the night variant covers the rest.
        if((!currentHourDate.before(morningStartDate) && currentHourDate.before(afternoonStartDate))
                || (!currentHourDate.before(afternoonStartDate) && currentHourDate.before(nightHourDate))) {
            welcomeProgressBarId = R.drawable.progress_bar_icon_drawable_animation;
        } else {
            welcomeProgressBarId = R.drawable.progress_bar_icon_drawable_animation_night;
        }
        return welcomeProgressBarId;
    }

    private static Date parseDate(String date) {
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.UK);
        Date parsed;
        try {
            parsed = inputParser.parse(date);
        } catch (ParseException e) {
            // A string that cannot be parsed yields Date(0) instead of an exception, so callers
            // always get a non-null Date.
            parsed = new Date(0);
        }
        return parsed;
    }

}
