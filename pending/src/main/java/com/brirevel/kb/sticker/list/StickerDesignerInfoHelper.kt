/*
 * Constructing this helper builds a Gson instance, a type token for a concurrent map of designer
 * info, and an empty shared cache, then queues an empty Runnable on a new serial executor. The
 * companion's init creates one unused instance when the class first loads.
 */
package com.brirevel.kb.sticker.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.util.SerialTask
import com.brirevel.kb.util.SerialTaskExecutor
import app.util.TaskExecutor
import task.Task2
import java.util.concurrent.ConcurrentHashMap

class StickerDesignerInfoHelper {
    @JvmField
    val type = object : TypeToken<ConcurrentHashMap<String, StickerDesignerInfo?>>() {}.type
    @JvmField
    val gson = Gson()
    @JvmField
    var cache = ConcurrentHashMap<String, Any>()

    companion object {
        const val DEFAULT_VALUE = 0

        init {
            StickerDesignerInfoHelper()
        }
    }

    init {
        // Each construction makes its own executor, so this queue only ever holds the one task
        // offered below.
        val executor = SerialTaskExecutor(TaskExecutor.BACKGROUND_EXECUTOR)
        val task = Runnable { }
        // 串行队列：入队后若当前没有任务在执行则启动下一个
        synchronized(executor) {
            executor.tasks.offer(Task2(SerialTask(task, executor)))
            if (executor.active == null) {
                executor.scheduleNext()
            }
        }
    }
}
