package com.meta.gamerecord2

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

/**
 * Stand-in for the MetaX SDK's identity form: the name and the identity card number, sent to the service;
 * a verified identity closes the form and answers the caller.
 */
class MetaXRealNameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply { hint = "真实姓名" }
        val idCard = EditText(this).apply { hint = "身份证号" }
        val submit = Button(this).apply { text = "提交认证" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(idCard)
            addView(submit)
        })
        submit.setOnClickListener {
            val uuid = intent.getStringExtra("uuid")
            Thread {
                val result = try {
                    MetaX.verify(uuid, name.text.toString(), idCard.text.toString())
                } catch (e: Exception) {
                    null
                }
                runOnUiThread {
                    val code = result?.get("return_code")?.asInt
                    val message = result?.get("return_msg")?.asString ?: "网络错误"
                    if (code == 200) {
                        callback?.invoke(code, message)
                        callback = null
                        finish()
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()
        }
    }

    companion object {
        var callback: ((Int?, String?) -> Unit)? = null
    }
}
