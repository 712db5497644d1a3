/*
 * Lets the user pick a factory from a spinner and opens HomeActivity with its name as the
 * "factory_name" extra. The choice is saved in the "data" preferences file. On later starts, a
 * saved name shows a five-second countdown, after which HomeActivity opens with that name.
 * Choosing any entry other than the first during the countdown cancels both the timer and the
 * delayed start, then opens HomeActivity with the new choice. The timer only updates the label,
 * and the handler post does the navigation.
 */
package com.ixsavik.zlwxzy.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.ixsavik.zlwxzy.R
import com.ixsavik.zlwxzy.util.Loading

class SplashActivity : Activity(), AdapterView.OnItemSelectedListener {
    private var spinner: Spinner? = null
    private var adapter: ArrayAdapter<*>? = null
    /**
     * Label of the spinner entry that was last selected.
     */
    var m_name ="";
    /**
     * Saved factory name read in onCreate and passed on by the delayed start.
     */
    var name ="";
    private var loading: Loading? = null
    /**
     * 1-based position of the last selection.
     */
    var n_name=0;
    private var textView: TextView? = null
    private var textView_time: TextView? = null
    /**
     * Created with the activity, so its posts run on that thread; the delayed start must go
     * through this same handler so onItemSelected can remove it.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        spinner = findViewById(R.id.spinner)
        textView = findViewById(R.id.text_name)
        textView_time = findViewById(R.id.text_time)
        //适配器
        adapter = ArrayAdapter.createFromResource(
                this, R.array.factory_name, android.R.layout.simple_spinner_item
        )
        //设置样式
        adapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        //加载适配器
        spinner!!.setAdapter(adapter)
        spinner!!.setVisibility(View.VISIBLE)
        spinner!!.setOnItemSelectedListener(this)
        val sp = getSharedPreferences("data", MODE_PRIVATE)
        // Both "0", the default when nothing is saved, and "" count as no factory chosen.
        name = sp.getString("factory_name", "0")!!
        if (name.equals("") || name.equals("0")) {
            textView!!.setText("当前登录工厂为:当前尚未选择工厂")
        } else {
            textView!!.setText("当前登录工厂为:$name")
            // Only a saved name starts the automatic path; otherwise the activity waits for a
            // spinner choice.
            showlodingone()
        }
    }

    /**
     * Runs for 5000 ms and ticks about once a second, only to render the remaining seconds.
     */
    var timer: CountDownTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            var mil = millisUntilFinished
            val day: Long = 1000 * 60 * 60 * 24
            //解析天
            val day_res = mil / day
            // 基于天 求余得到的毫秒  后面接着计算时分秒
            // 一小时 =  1000 * 60 * 60  毫秒
            val hour: Long = 1000 * 60 * 60
            // Splits the remaining milliseconds into days, hours, minutes and seconds; under 5000
            // ms, the first three are 0, and truncation turns 4999 ms into 4 seconds.
            val hour_res = (mil - day_res * day) / hour
            val minute: Long = 1000 * 60
            val minute_res = (mil - day_res * day - hour_res * hour) / minute
            val secound_res =
                (mil - day_res * day - hour_res * hour - minute_res * minute) / 1000
            textView_time!!.text = secound_res.toString() + "秒后将进入当前已选择的工厂"
        }

        override fun onFinish() {}
    }

    fun showlodingone() {
        loading = Loading(this, R.style.CustomDialog)
        timer.start()
        // Fires after the same 5000 ms as the timer and passes the saved name, not the spinner's.
        handler.postDelayed({
            val intent = Intent(
                this@SplashActivity,
                HomeActivity::class.java
            )
            intent.putExtra("factory_name", name)
            startActivity(intent)
            loading!!.dismiss()
            // Finishing here removes the splash screen from the back stack.
            finish()
        }, 5000)
    }
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Adapter positions start at 0, hence the +1.
        n_name = position+1
        // Takes the label from the row view itself, which simple_spinner_item renders as a
        // TextView.
        m_name = (view as TextView).text as String
        // Entry 0 never saves or navigates; only later entries count as a choice.
        if(position!=0){
            // The picked factory replaces the saved one's countdown and delayed start.
            timer.cancel()
            handler.removeCallbacksAndMessages(null)
            val sp = getSharedPreferences("data", MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString("factory_name",m_name)
            // commit() writes synchronously, so the choice is stored before HomeActivity starts.
            editor.commit()
            val intent = Intent(
                this@SplashActivity,
                HomeActivity::class.java
            )
            intent.putExtra("factory_name", m_name)
            // Unlike the automatic path, this does not finish the splash.
            startActivity(intent)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }
}
