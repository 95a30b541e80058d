// Stand-in for Firebase Cloud Storage (not served here): the files under the folder named by the
// system property storage.dir (default stubs/storage).
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

class FirebaseStorage private constructor() {
    val reference get() = StorageReference("")

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage()
    }
}

class StorageReference internal constructor(private val path: String) {
    /**
     * Joins with a plain slash, unlike Firebase, which also strips leading, trailing and doubled
     * slashes.
     */
    fun child(path: String) = StorageReference(if (this.path.isEmpty()) path else "${this.path}/$path")

    // Fails when the file is missing or larger than maxDownloadSizeBytes
    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> {
        val file = File(System.getProperty("storage.dir", "stubs/storage"), path)
        return when {
            !file.isFile -> Tasks.forException(Exception("Object does not exist at location: $path"))
            file.length() > maxDownloadSizeBytes -> Tasks.forException(Exception("Maximum download size exceeded: $path"))
            else -> Tasks.forResult(file.readBytes())
        }
    }
}
