package configs

import android.content.Context
import android.content.SharedPreferences

/** The app's one SharedPreferences file. */
fun getSp(context: Context): SharedPreferences =
    context.getSharedPreferences("sport_zy", Context.MODE_PRIVATE)
