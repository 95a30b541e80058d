// Stand-in for Firebase Cloud Firestore (not served here): a small document store read from a JSON
// file {collection: {document id: {field: value}}}, named by the system property firestore.data
// (default stubs/firestore.json). As on the server, a missing collection is empty and a missing
// document does not exist. Answers reach their listeners later, on the main looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseFirestore private constructor() {
    fun collection(name: String) = CollectionReference(name)

    companion object {
        // A new instance per call, unlike Firestore, which returns the same default instance.
        @JvmStatic
        fun getInstance() = FirebaseFirestore()

        internal fun read(collection: String): JSONObject =
            JSONObject(File(System.getProperty("firestore.data", "stubs/firestore.json")).readText())
                .optJSONObject(collection) ?: JSONObject()
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

// Posts the snapshot; a removed registration gets none that is still to come.
private fun listen(event: () -> Unit): ListenerRegistration {
    val handler = Handler(Looper.getMainLooper())
    val delivery = Runnable(event)
    handler.post(delivery)
    return ListenerRegistration { handler.removeCallbacks(delivery) }
}

class FirebaseFirestoreException(message: String) : Exception(message)

class CollectionReference internal constructor(private val name: String) {
    fun document(id: String) = DocumentReference(name, id)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    // The listener gets the current documents once, as the first snapshot of the real one.
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) = listen { listener.onEvent(snapshot(), null) }

    private fun snapshot(): QuerySnapshot {
        val documents = FirebaseFirestore.read(name)
        // Documents come in the file's key order, unlike Firestore, which orders them by document
        // id.
        return QuerySnapshot(documents.keys().asSequence()
            .map { QueryDocumentSnapshot(documents.getJSONObject(it)) }.toList())
    }
}

class DocumentReference internal constructor(private val collection: String, private val id: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>) = listen { listener.onEvent(snapshot(), null) }

    private fun snapshot() = DocumentSnapshot(FirebaseFirestore.read(collection).optJSONObject(id))
}

open class DocumentSnapshot internal constructor(private val fields: JSONObject?) {
    fun exists() = fields != null

    /**
     * Gives JSON values as parsed, such as Integer, JSONArray or JSONObject.NULL, here and in
     * data, unlike Firestore, which gives Long, List and null.
     */
    operator fun get(field: String): Any? = fields?.opt(field)
}

class QueryDocumentSnapshot internal constructor(fields: JSONObject) : DocumentSnapshot(fields) {
    val data: Map<String, Any> = fields.keys().asSequence().associateWith { fields.get(it) }
}

class QuerySnapshot internal constructor(documents: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> by documents
