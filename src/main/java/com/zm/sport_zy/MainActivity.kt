/*
 * Starts the app: stores the application context in Kue, registers the fitness page's route, then
 * shows the run page in the activity's content view.
 */
package com.zm.sport_zy

import android.app.Activity
import android.os.Bundle
import com.zm.common.Kue
import com.zm.common.Router
import com.zm.sport_zy.fragment.ZyFitnessManagementFragment
import com.zm.sport_zy.fragment.ZyRunFragment

/** The launcher: sets Kue.kue, registers the routes and shows the run page. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Kue.kue = applicationContext
        Router.routes["/hw_run/zy_run_fitness_management"] = { ZyFitnessManagementFragment.newInstance() }
        // Only on a fresh start, because after re-creation the fragment manager restores the run
        // page itself.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .add(android.R.id.content, ZyRunFragment.newInstance())
                .commit()
        }
    }
}
