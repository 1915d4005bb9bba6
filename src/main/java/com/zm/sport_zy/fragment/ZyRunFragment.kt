/*
 * Shows a daily exercise page with a live step count and two figures derived from it, a weekly
 * sign-in strip and a seven-slot drink-water strip, each in a horizontal RecyclerView backed by
 * SignInAdapter. All setup happens once in onFragmentFirstVisible: it builds the in-memory lists,
 * wires the click handlers, attaches the adapters and then restores state from SharedPreferences.
 * Weekly sign-ins are kept under "save_sign_in" as a Gson JSON list and drink-water progress as an
 * integer under "drink_water". "current_day_rest" records the last day the drink-water strip was
 * reset. restoreSignIns runs last because it needs the week adapter to exist and any week-start
 * clearing to be done.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mediamain.android.util.CalendarUtil
import com.yx.sh.R
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.sport_zy.adapter.SignInAdapter
import com.zm.sport_zy.bean.WeekEntity
import com.zm.sport_zy.util.StepManager
import configs.getSp
import utils.ResUtils

class ZyRunFragment:BaseFragment() {

    /**
     * Set to 1 once today's weekly sign-in is done, either by a tap or by the restore code; the
     * week button ignores taps while it is 1.
     */
    var type:Int=0
    /**
     * Step count read from StepManager when the page first shows; every counting callback adds its
     * total onto this baseline.
     */
    var steps:Int=0
    var isCompleted:Boolean=false
    /**
     * Index of the last marked drink-water slot, with -1 meaning none; each tap adds one, and taps
     * stop once it reaches 6, the last slot's index.
     */
    var drinkWaterCount=-1
    var weekList:MutableList<WeekEntity> = mutableListOf()
    var drinkWaterList=mutableListOf<WeekEntity>()
    var weekAdapter:SignInAdapter?=null
    var drinkWaterAdapter:SignInAdapter?=null
    /**
     * These lateinit views are assigned only when the layout lookup finds them, and using them
     * before that throws UninitializedPropertyAccessException, so the layout must contain these
     * ids.
     */
    lateinit var weekRecyclerView:RecyclerView
    lateinit var drinkWaterRecyclerView:RecyclerView
    lateinit var weekBtn:TextView
    lateinit var drinkWaterBtn:TextView
    companion object {
        fun newInstance(): ZyRunFragment = ZyRunFragment()
    }

    /**
     * Example: 1000 steps gives 1000 * 0.05 = "50.0".
     */
    fun formatCalories(steps: Long): String {
        val calories = steps * 0.05f // 步数换算为卡路里
        return String.format("%.1f", calories) // 保留一位小数
    }

    /**
     * Example: 1000 steps gives 1000 * 0.7 = "700.00" metres.
     */
    fun formatMeters(steps: Long): String {
        val meters = steps * 0.7f
        return String.format("%.2f", meters) // 保留两位小数
    }

    /**
     * Appends one unsigned entry per day from CalendarUtil.week() to weekList, passing true as the
     * third constructor argument only for the first and last days; the list is never cleared, so a
     * second call duplicates the days.
     */
    fun initWeekDays(){
        for (i in CalendarUtil.week().indices) {
            if(i==0){
                weekList.add(WeekEntity(CalendarUtil.week()[i],false,true))
            }else if(i==CalendarUtil.week().size-1){
                weekList.add(WeekEntity(CalendarUtil.week()[i],false,true))
            }else{
                weekList.add(WeekEntity(CalendarUtil.week()[i],false,false))
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResUtils.getLayoutRes(context,"hw_run_fragment"), container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Seven unsigned slots numbered 1 to 7, with the first and last flagged the same way
        // initWeekDays flags the week's ends.
        drinkWaterList.add(WeekEntity("",false,true,1))
        drinkWaterList.add(WeekEntity("",false,false,2))
        drinkWaterList.add(WeekEntity("",false,false,3))
        drinkWaterList.add(WeekEntity("",false,false,4))
        drinkWaterList.add(WeekEntity("",false,false,5))
        drinkWaterList.add(WeekEntity("",false,false,6))
        drinkWaterList.add(WeekEntity("",false,true,7))
        initWeekDays()
        activity?.let {
            StepManager.register(it)
        }

        // 最近一次显示的步数，在多次回调之间保留
        var stepCount = 0
        // Seeds both the displayed number and the baseline that later callbacks add to.
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"step_number"))?.apply {
            text = "${StepManager.getStepCount()}"
            steps = StepManager.getStepCount()
        }

        // Example: a baseline of 1200 and totalSteps of 300 show 1500, distance text "1050.00" and
        // calorie text "75.0". stepCount changes only when step_number is found; otherwise the
        // other two views reuse its previous value.
        StepManager.startStepCounting(0, 0) { totalSteps ->
            view?.findViewById<TextView>(ResUtils.getIdRes(context,"step_number"))?.apply {
                stepCount = steps + totalSteps
                text = "${stepCount}"
            }
            view?.findViewById<TextView>(ResUtils.getIdRes(context,"rice_tv"))?.apply {
                text = formatMeters(stepCount.toLong())
            }
            view?.findViewById<TextView>(ResUtils.getIdRes(context,"kacal_tv"))?.apply {
                text = formatCalories(stepCount.toLong())
            }
        }




        view?.findViewById<TextView>(ResUtils.getIdRes(context,"week_sign_in"))?.let {
            weekBtn = it
        }
        weekBtn.setOnClickListener {
            if(type==1) return@setOnClickListener

            // Marks the entry whose weekTime equals today, redraws each row and saves the whole
            // list, which holds the same objects the adapter shows, so the next restore sees
            // today's sign-in.
            if(weekAdapter!=null){
                val data = weekAdapter?.data
                if (data != null) {

                    var dataList = mutableListOf<WeekEntity>()
                    for (i in data.indices){
                        val weekEntity = data[i]
                        if(CalendarUtil.today()==weekEntity.weekTime){
                            weekEntity.isSignIn=true
                        }
                        dataList.add(weekEntity)
                        weekAdapter?.notifyItemChanged(i)
                    }

                    getSp(Kue.kue).edit().apply {
                        putString("save_sign_in", Gson().toJson(dataList))
                        apply()
                    }

                    type=1
                    weekBtn.setBackgroundResource(R.drawable.sp_fff2f2f2_bg)
                    weekBtn.setText("打卡成功")
                }

            }
        }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"drink_water_tv"))?.let {
            drinkWaterBtn = it
        }

        drinkWaterBtn.setOnClickListener {

            // The count starts at -1, so the first tap makes it 0 and marks slot index 0; once it
            // reaches 6, the last slot, the button greys and later taps return here.
            if(drinkWaterCount>=6) return@setOnClickListener


            drinkWaterCount+=1

            if(drinkWaterAdapter!=null){
                val data = drinkWaterAdapter?.data
                if (data != null) {
                    for (i in 0 until data.size){
                        val weekEntity = data[i]
                        if(drinkWaterCount==i){
                            weekEntity.isSignIn=true
                        }
                        drinkWaterAdapter?.notifyItemChanged(i)
                    }

                    // Persisted so the count survives a restart; it is read back when the page is
                    // next built.
                    getSp(Kue.kue).edit().apply {
                        putInt("drink_water", drinkWaterCount)
                        apply()
                    }

                    if(drinkWaterCount>=6){
                        drinkWaterBtn.setBackgroundResource(R.drawable.sp_fff2f2f2_bg)
                        drinkWaterBtn.setText("打卡成功")
                    }


                }

            }
        }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"force_manage"))?.let {
            it.setOnClickListener {
                router.push("/hw_run/zy_run_fitness_management")
            }
        }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"stretching"))?.let {
            it.setOnClickListener {
                router.push("/hw_run/zy_run_stretching_fragment")
            }
        }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"exercise_immediately"))?.let {
            it.setOnClickListener {
                // Shown at the bottom of the screen, raised 300 pixels by the y offset.
                val toast = Toast.makeText(context, "请点击两侧按钮开始运动", Toast.LENGTH_SHORT) // 可以换成你需要的提示内容
                toast.setGravity(Gravity.BOTTOM, 0, 300) // 设置在底部
                toast.show()
            }
        }

        view?.findViewById<RecyclerView>(ResUtils.getIdRes(context,"week_recycler_view"))?.let {
            weekRecyclerView = it
        }

        view?.findViewById<RecyclerView>(ResUtils.getIdRes(context,"drink_water_recycler_view"))?.let {
            drinkWaterRecyclerView = it
        }

        // Both adapters start empty; their rows are added only after the saved state is restored,
        // below and in restoreSignIns.
        weekAdapter = SignInAdapter(ResUtils.getLayoutRes(context,"item_sign_in"), mutableListOf())

        drinkWaterAdapter = SignInAdapter(ResUtils.getLayoutRes(context,"item_sign_in"), mutableListOf())

        weekAdapter?.let { adapter ->
            weekRecyclerView.layoutManager=LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
            weekRecyclerView.adapter=adapter

        }
        drinkWaterAdapter?.let { adapter ->
            drinkWaterRecyclerView.layoutManager=LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
            drinkWaterRecyclerView.adapter=adapter
            // On a new calendar day, found by comparing today's string with the stored one, every
            // slot is set to unsigned, the stored "drink_water" count starts over and today is
            // recorded.
            var resetDay: String? = getSp(Kue.kue).getString("current_day_rest", null)
            if(CalendarUtil.today()!=resetDay){
                for (i in 0 until drinkWaterList.size){
                    drinkWaterList[i].isSignIn=false
                }
                getSp(Kue.kue).edit().apply {
                    putInt("drink_water", -1)
                    putString("current_day_rest", CalendarUtil.today())
                    apply()
                }
            }



            // Marks slots 0 through the stored count, so a stored 2 marks the first three; with -1
            // nothing is marked. Both branches add the same list to the adapter.
            var savedCount=getSp(Kue.kue).getInt("drink_water", -1)
            if(savedCount>-1){
                for (i in 0 until drinkWaterList.size){
                    if(i<=savedCount){
                        drinkWaterList[i].isSignIn=true
                    }

                }
                adapter.addData(drinkWaterList)
            }else{
                adapter.addData(drinkWaterList)
            }

            adapter.notifyDataSetChanged()
        }

        // A saved list with no entry for today is an earlier week: it is removed, because putString
        // with null removes the key, so restoreSignIns falls back to the fresh weekList. Otherwise a
        // saved entry for today that is signed greys the button and sets type, and the list is
        // written back unchanged.
        var str: String? = getSp(Kue.kue).getString("save_sign_in", null)

        var dataList = mutableListOf<WeekEntity>()
        if(str!=null){
            dataList=Gson().fromJson(str, object: TypeToken<MutableList<WeekEntity>>(){}.type)
        }
        if(dataList.none { it.weekTime== CalendarUtil.today() }){
            getSp(Kue.kue).edit().apply {
                putString("save_sign_in", null)
                apply()
            }

        }else{
            if(dataList!=null && dataList.size>0){
                dataList.forEach {
                    if(it.weekTime== CalendarUtil.today() && it.isSignIn){
                        weekBtn.setBackgroundResource(R.drawable.sp_fff2f2f2_bg)
                        type=1
                        weekBtn.setText("打卡成功")
                    }
                }

                getSp(Kue.kue).edit().apply {
                    putString("save_sign_in", Gson().toJson(dataList))
                    apply()
                }
            }
        }

        // Restores the count so taps continue where they left off; a count of 6 or more shows the
        // finished state at once.
        drinkWaterCount= getSp(Kue.kue).getInt("drink_water", -1)
        if(drinkWaterCount>=6){
            drinkWaterBtn.setBackgroundResource(R.drawable.sp_fff2f2f2_bg)
            drinkWaterBtn.setText("打卡成功")
        }

        restoreSignIns()
    }

    /**
     * Fills the week adapter from the saved JSON. If nothing is saved, on first run or after the
     * week-start clear, it stores weekList and shows that instead, so later taps always have a
     * saved list to overwrite. A null or empty parse result takes the same fallback.
     */
    fun restoreSignIns() {
        val str = getSp(Kue.kue).getString("save_sign_in", null)
        val dataList: MutableList<WeekEntity> = if (str != null) {
            Gson().fromJson(str, object : TypeToken<MutableList<WeekEntity>>() {}.type)
        } else {
            mutableListOf()
        }

        // 如果没有已保存的数据，则保存并使用 weekList
        if (dataList == null || dataList.size == 0) {
            getSp(Kue.kue).edit().apply {
                putString("save_sign_in", Gson().toJson(weekList))
                apply()
            }

            // 更新适配器数据
            weekAdapter?.addData(weekList)
        } else {
            // 使用已有的 dataList 恢复数据
            weekAdapter?.addData(dataList)
        }

        // 通知适配器数据已更改
        weekAdapter?.notifyDataSetChanged()
    }


    override  fun onDestroyView() {
        super.onDestroyView()
    }

}
