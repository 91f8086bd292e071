package com.selvovio.adslhinducalendar.choghadiya;

import android.content.Context;

import com.selvovio.adslhinducalendar.hora.DatabaseHelperHora;

/** The choghadiya asset database (tables day_choghadiya and night_choghadiya). */
public class DatabaseHelperChoghadiya extends DatabaseHelperHora {

    public DatabaseHelperChoghadiya(Context context) {
        super(context, "choghadiya");
    }
}
