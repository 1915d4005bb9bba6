/*
 * Fitness check screen: the user picks one of three person tabs, enters age, sex, height and
 * weight, and a query sorts body shape into one of three levels. A tab click runs selectTab and
 * clearInputs, then refills the inputs from that tab's saved FitnessRecord. The query button
 * checks the inputs, highlights the level from computeLevel through updateSelection, and stores a
 * new record for the active tab. tabIndex, selectedTab and the three record fields are the
 * state these paths share. All views are bound in onFragmentFirstVisible, which must run before
 * any other method touches the lateinit fields.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.mediamain.android.sd.FitnessRecord
import com.zm.common.BaseFragment
import com.zm.sport_zy.R

import utils.ResUtils

/**
 * 健身管理
 */
@Route(path = "/hw_run/zy_run_fitness_management")
class ZyFitnessManagementFragment : BaseFragment() {

    /**
     * Level labels, highlighted by index through levelViews: weak is 0, health is 1, overload is
     * 2.
     */
    lateinit var weak:TextView
    lateinit var health:TextView
    lateinit var overload:TextView
    /**
     * Status labels paired with the levels in the order notEnough, keep, efforts, so notEnough
     * lights up with weak and efforts with overload.
     */
    lateinit var notEnough:TextView
    lateinit var efforts:TextView
    lateinit var keep:TextView
    lateinit var reset:ImageView
    /**
     * Tab currently drawn as selected; selectTab updates it and clearInputs applies it again. It
     * starts as myInfoTv once the views are bound.
     */
    lateinit var selectedTab:TextView
    /**
     * Active tab, 1 to 3, which is the record slot a query writes; the default of 1 matches the
     * initial selectedTab.
     */
    var tabIndex =1
    var tabViews:MutableList<TextView> =ArrayList()
    var levelViews:MutableList<TextView> =ArrayList()
    var statusViews:MutableList<TextView> =ArrayList()

    /**
     * Copy of tabIndex taken when a query runs, used to pick the record slot that receives the
     * result.
     */
    var mode = 0

    /**
     * Saved inputs per tab, null until that tab's first successful query; they are held only in
     * these fields.
     */
    var recordOne:FitnessRecord?=null
    var recordTwo:FitnessRecord?=null
    var recordThree:FitnessRecord?=null

    lateinit var myInfoTv:TextView
    lateinit var familyInfoTv1:TextView
    lateinit var familyInfoTv2:TextView
    lateinit var age:EditText
    lateinit var sex:EditText
    lateinit var stature:EditText
    lateinit var weight:EditText
    lateinit var inquire:TextView


    companion object {
        /**
         * Plain factory with no arguments; the fragment can also be reached by the route path on
         * the class.
         */
        fun newInstance(): ZyFitnessManagementFragment {
            return ZyFitnessManagementFragment()
        }
    }

    /**
     * Scores height against weight with a formula that depends on sex: for 女 it is
     * (stature-70)*0.6/weight, for 男 it is (stature-80)*0.7/weight. Example: 男, 180, 70 gives
     * 100*0.7/70 = 1.0, so level 1. 女, 160, 48 gives 90*0.6/48 = 1.125, which is above 1.1, so
     * level 0. Any other sex text would leave value at -1, which lands in level 2, so the query
     * stops such text before it calls this. The final -1 is reached only when value is NaN, for
     * example 女 with stature 70 and weight 0.
     */
    fun computeLevel():Int{
        var value = -1f
        if(sex.text.toString()=="女"){
            Log.e("hahahData",""+stature+"=="+weight)
            value=(((stature.text.toString().toInt()-70)*0.6)/weight.text.toString().toInt()).toFloat()
        }
        if(sex.text.toString()=="男"){
            value=(((stature.text.toString().toInt()-80)*0.7)/weight.text.toString().toInt()).toFloat()
        }
        Log.e("hahahData",""+value)
        if(value>1.1){
            //偏瘦
            return 0
        }else if(value>=0.8 && value<=1.1){
            //健康
            return 1
        }else if(value<0.8){
            //偏重
            return 2
        }
       return  -1
    }

    /**
     * Keeps the current tab highlighted, clears the level highlight and empties the four inputs.
     * The text watchers see empty text and return without a toast. Stored records are left as
     * they are.
     */
    fun clearInputs(){
        selectTab(selectedTab)
        updateSelection(-1)
        age.setText("")
        sex.setText("")
        stature.setText("")
        weight.setText("")
    }
    /**
     * Walks tabViews, giving the matching view the filled style and white text and every other
     * view the outlined style. Text color is skipped while there is no activity, but backgrounds
     * are always set.
     */
    fun selectTab(view: View){
        for( tab in tabViews){
            if(tab==view){
                activity?.let { tab.setTextColor(ContextCompat.getColor(it,R.color.white)) }
                tab.setBackgroundResource(com.yx.sh.R.drawable.sp_a1cb7d_74bb80_bg)
                selectedTab=tab
            }else{
                activity?.let { tab.setTextColor(ContextCompat.getColor(it,R.color.color_settings_text)) }
                tab.setBackgroundResource(com.yx.sh.R.drawable.sp_stroke_ffffff_bg)
            }
        }
    }

    fun showToast(msg:String){
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM, 0, 300)
        toast.show()
    }

    /**
     * Highlights the level view and status view at position level together and resets the rest. A
     * level outside 0 to 2, such as -1 from computeLevel, leaves every entry unhighlighted.
     * statusViews must be at least as long as levelViews.
     */
    fun updateSelection(level:Int){
        for(i in 0 until levelViews.size){
            if(i==level){
                levelViews[i].setBackgroundResource(com.yx.sh.R.drawable.sp_round_a1cb7d_74bb80_17_bg)
                statusViews[i].setBackgroundResource(com.yx.sh.R.drawable.sp_round_a1cb7d_74bb80_17_bg)
                activity?.let {
                    statusViews[i].setTextColor(ContextCompat.getColor(it,R.color.white))
                    levelViews[i].setTextColor(ContextCompat.getColor(it,R.color.white)) }
            }else{
                levelViews[i].setBackgroundResource(0)
                statusViews[i].setBackgroundResource(0)
                activity?.let {  statusViews[i].setTextColor(ContextCompat.getColor(it,R.color.color_settings_text))
                    levelViews[i].setTextColor(ContextCompat.getColor(it,R.color.color_settings_text)) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The layout, and every id below, is looked up by a name string through ResUtils instead
        // of generated R fields.
        return inflater.inflate(ResUtils.getLayoutRes(context,"fragment_fitness_management"), container, false)
    }

    /**
     * All view binding and listener setup happens here, so the lateinit fields stay unset until
     * this runs, and reading them earlier throws.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        view?.findViewById<ImageView>(ResUtils.getIdRes(context,"close_iv"))
            ?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    router.back()
                }
            })
        // If the id is missing, the let is skipped and the lateinit access on the next line
        // throws.
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"my_info_tv"))
            ?.let { myInfoTv=it }
        myInfoTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tabIndex=1
                // Switching tabs empties the inputs first, then refills them only if this tab has
                // a record marked as saved.
                selectTab(v!!)
                clearInputs()
                if(recordOne!=null && recordOne!!.isSaved()==true){
                    age.setText(recordOne!!.getAge().toString())
                    sex.setText(recordOne!!.getSex())
                    stature.setText(recordOne!!.getStature().toString())
                    weight.setText(recordOne!!.getWeight().toString())
                }
            }

        })
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"family_info_tv1"))
            ?.let { familyInfoTv1=it }

        familyInfoTv1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tabIndex=2
                selectTab(v!!)
                clearInputs()
                if(recordTwo!=null && recordTwo!!.isSaved()==true){
                    age.setText(recordTwo!!.getAge().toString())
                    sex.setText(recordTwo!!.getSex())
                    stature.setText(recordTwo!!.getStature().toString())
                    weight.setText(recordTwo!!.getWeight().toString())
                }
            }

        })
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"family_info_tv2"))
            ?.let { familyInfoTv2=it }
        familyInfoTv2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tabIndex=3
                selectTab(v!!)
                clearInputs()
                if(recordThree!=null && recordThree!!.isSaved()==true){
                    age.setText(recordThree!!.getAge().toString())
                    sex.setText(recordThree!!.getSex())
                    stature.setText(recordThree!!.getStature().toString())
                    weight.setText(recordThree!!.getWeight().toString())
                }
            }
        })

        // The tabs are added after their listeners are set; this works because clicks can only
        // arrive after this method returns.
        selectedTab = myInfoTv
        tabViews.add(myInfoTv)
        tabViews.add(familyInfoTv1)
        tabViews.add(familyInfoTv2)

        // These four inputs are bound with a cast, so a missing id fails right here.
        age = view?.findViewById<EditText>(ResUtils.getIdRes(context,"age")) as EditText
        age.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Only warns: a value above 100 shows a toast but the text stays. Empty text returns
            // before toInt is reached.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString()==""){
                    return
                }

                if(s.toString().toInt()>100 && s.toString()!="" ){
                    showToast("年龄超出范围！")
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        sex = view?.findViewById<EditText>(ResUtils.getIdRes(context,"sex")) as EditText
        sex.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(s.toString()==""){
                    return
                }

                // Any text other than exactly 男 or 女 shows the warning, and it repeats on every
                // edit while the text stays different.
                if(s.toString()!="男" && s.toString()!="女"  && s.toString()!="" ){
                    showToast("请设置正确性别！")
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        stature = view?.findViewById<EditText>(ResUtils.getIdRes(context,"stature")) as EditText
        stature.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(s.toString()==""){
                    return
                }

                // Heights above 250 show a warning but the input is not rejected.
                if(s.toString()!=""  && s.toString().toInt()>250){//身高范围
                    showToast("请输入正确身高！")

                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        weight = view?.findViewById<EditText>(ResUtils.getIdRes(context,"weight")) as EditText
        weight.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(s.toString()==""){
                    return
                }

                // Weights above 300 show a warning in the same way.
                if(s.toString()!=""  && s.toString().toInt()>300){
                    showToast("请输入正确体重！")

                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        view?.findViewById<TextView>(ResUtils.getIdRes(context,"weak"))
            ?.let { weak=it }
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"health"))
            ?.let { health=it }
        view?.findViewById<TextView>(ResUtils.getIdRes(context,"overload"))
            ?.let { overload=it }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"not_enough"))
            ?.let { notEnough=it }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"efforts"))
            ?.let { efforts=it }

        view?.findViewById<TextView>(ResUtils.getIdRes(context,"keep"))
            ?.let { keep=it }

        // This order sets the indexes that updateSelection and computeLevel rely on: 0 is weak, 1
        // is health, 2 is overload.
        levelViews.add(weak)
        levelViews.add(health)
        levelViews.add(overload)

        // This order pairs notEnough with weak, keep with health and efforts with overload.
        statusViews.add(notEnough)
        statusViews.add(keep)
        statusViews.add(efforts)


        view?.findViewById<TextView>(ResUtils.getIdRes(context,"inquire"))
            ?.let { inquire=it }
        inquire.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Checks run sex, stature, weight, then age, and stop at the first empty field
                // with its own toast, or at a sex other than 男 or 女, which computeLevel can't
                // score. The other range warnings from the watchers do not block a query.
                if(sex.text.toString()==null || sex.text.toString()=="" ){
                    showToast("请输入性别！")
                    return
                }
                if(sex.text.toString()!="男" && sex.text.toString()!="女"){
                    showToast("请设置正确性别！")
                    return
                }
                if(stature.text.toString()==null || stature.text.toString()=="" ){
                    showToast("请输入升高!")
                    return
                }
                if(weight.text.toString()==null || weight.text.toString()=="" ){
                    showToast("请输入体重!")
                    return
                }
                if(age.text.toString()==""){
                    showToast("请输入年龄！")
                    return
                }

                // The level is shown before the record is built. The inputs are then stored in the
                // slot for the active tab, replacing any earlier record. The arguments go in the
                // order age, sex, weight, stature, then true, which the tab listeners read back
                // through isSaved.
                mode=tabIndex
                updateSelection(computeLevel())
                when(mode){
                    1->{
                        recordOne=FitnessRecord(age.text.toString().toInt(),sex.text.toString(),weight.text.toString().toInt(),
                            stature.text.toString().toInt(),true)
                    }2->{
                    recordTwo=FitnessRecord(age.text.toString().toInt(),sex.text.toString(),weight.text.toString().toInt(),
                        stature.text.toString().toInt(),true)
                }3->{
                    recordThree=FitnessRecord(age.text.toString().toInt(),sex.text.toString(),weight.text.toString().toInt(),
                        stature.text.toString().toInt(),true)
                }}
            }

        })

        view?.findViewById<ImageView>(ResUtils.getIdRes(context,"reset"))
            ?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Reset empties the form but keeps the tab and its stored record, so clicking
                    // the tab again restores the saved values.
                    clearInputs()
                }

            })
    }


    /**
     * Only calls the base class; the stored records and view lists are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
