/*
 * Pluggable output for debug, info and error log lines, each given a tag and a message.
 */
package app.common.process

interface LogPrinter {
    /**
     * 打印调试信息
     */
    fun d(tag: String, msg: String)

    /**
     * 打印正常信息
     */
    fun i(tag: String, msg: String)

    /**
     * 打印错误信息
     */
    fun error(tag: String, msg: String, throwable: Throwable? = null)
}
