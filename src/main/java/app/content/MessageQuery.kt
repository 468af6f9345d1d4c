/*
 * Runs one prepared Room query against the database held by source and turns the cursor rows into
 * MessageAttachments, each pairing an optional LinkInfo built from the row with a list of
 * ContactName. call picks the result shape by kind: kinds 0 and 1 map every row in loadMessages,
 * kind 2 is handed on from there to queryMessages, and other kinds keep only the first row. Each
 * path reads the cursor twice inside one transaction. The first pass collects the distinct user_id
 * values into a map that goes to source.attachUsers, and the second pass builds the objects and
 * takes each row's list from that map.
 */
package app.content

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery

/**
 * The result type is Any? so one class can return either a list (kinds 0-2) or a single
 * MessageAttachments or null (other kinds). source supplies both the database and attachUsers,
 * query is run by every path, and kind only selects the path.
 */
class MessageQuery constructor(
    @JvmField val `source`: app.content.UserRepository,
    @JvmField val `query`: RoomSQLiteQuery,
    @JvmField val kind: kotlin.Int
) : java.util.concurrent.Callable<kotlin.Any?> {
  // Kinds 0-2 load a list of rows, any other kind loads only the first row.
  public override fun call(): kotlin.Any? {
    // Kinds 0, 1 and 2 all enter loadMessages, which itself sends kind 2 on to queryMessages, so
    // all three kinds give lists built by the same row mapping.
    when (kind) {
      0 -> {
        return loadMessages()
      }
      1 -> {
        return loadMessages()
      }
      2 -> {
        return loadMessages()
      }
      else -> {
        // The transaction is marked successful only after the row is mapped, so an exception from
        // a column lookup or getter ends it unmarked and propagates to the caller.
        val db = source.database
        db.beginTransaction()
        try {
          // The cursor is opened inside the transaction and closed in the inner finally, so it is
          // closed before endTransaction runs.
          val c = dbQuery(db, query, true)
          try {
            // Stays null for an empty cursor; otherwise it is built from the first row only.
            var messageAttachments: app.content.MessageAttachments?
            val cId = getColumnIndexOrThrow(c, "id")
            val cDialogId = getColumnIndexOrThrow(c, "dialog_id")
            val cUserId = getColumnIndexOrThrow(c, "user_id")
            val cText = getColumnIndexOrThrow(c, "text")
            val cDate = getColumnIndexOrThrow(c, "date")
            val cIdx = getColumnIndexOrThrow(c, "idx")
            val cTitle = getColumnIndexOrThrow(c, "title")
            val cDescription = getColumnIndexOrThrow(c, "description")
            val cMediaId = getColumnIndexOrThrow(c, "media_id")
            val cMediaMType = getColumnIndexOrThrow(c, "media_mime_type")
            val cMediaName = getColumnIndexOrThrow(c, "media_filename")
            val cMediaSize = getColumnIndexOrThrow(c, "media_size")
            val cLink = getColumnIndexOrThrow(c, "link_url")
            val cPreview = getColumnIndexOrThrow(c, "link_report")
            val cLat = getColumnIndexOrThrow(c, "location_lat")
            val cLng = getColumnIndexOrThrow(c, "location_lng")
            val cFiles = getColumnIndexOrThrow(c, "files_files")
            // Keyed by user_id text, with one list per distinct id. After attachUsers, the list
            // under a key is attached to every row with that id, so those rows share one list
            // instance.
            val userIds = androidx.collection.ArrayMap<String, java.util.ArrayList<app.content.ContactName>>()
            while (c.moveToNext()) {
              if (!c.isNull(cUserId)) {
                val e = c.getString(cUserId)
                // Only the first occurrence of an id adds a key; for example ids a, b, a give two
                // keys. Rows whose user_id is null add nothing.
                if (userIds.getOrDefault(e, null) == null) {
                  userIds.put(e, java.util.ArrayList())
                }
              }
            }
            // The collecting loop left the cursor past the last row, so it is rewound before any
            // further reads.
            c.moveToPosition(-1)
            // Called once with the complete key set, before any row is mapped, so the lists read
            // below are whatever this call left in the map.
            source.attachUsers(userIds)
            // Later rows were read only for their user_id; an empty cursor yields null.
            if (c.moveToFirst()) {
              // LinkInfo is null only when all 17 columns are null. A single non-null column, such
              // as location_lat alone, still yields a LinkInfo whose other fields are null or read
              // as defaults.
              val parent:  app.content.LinkInfo?
              if (!(c.isNull(cId) && c.isNull(cDialogId) && c.isNull(cUserId) && c.isNull(cText) && c.isNull(cDate) && c.isNull(cIdx) && c.isNull(cTitle) && c.isNull(cDescription) && c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && (c.isNull(cMediaSize) && (c.isNull(cLink) && (c.isNull(cPreview) && (c.isNull(cLat) && (c.isNull(cLng) && c.isNull(cFiles)))))))) {
                val id = if (c.isNull(cId)) null else c.getString(cId)
                val dialogId = if (c.isNull(cDialogId)) null else c.getString(cDialogId)
                val userId = if (c.isNull(cUserId)) null else c.getString(cUserId)
                // date and idx are read with getLong without the null check used for the text
                // columns.
                val date = c.getLong(cDate)
                val idx = c.getLong(cIdx)
                val thumbnailInfo: app.content.AttachmentInfo?
                if (!(c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && c.isNull(cMediaSize))) {
                  val mediaId = if (c.isNull(cMediaId)) null else c.getString(cMediaId)
                  val mimeType = if (c.isNull(cMediaMType)) null else c.getString(cMediaMType)
                  val fileName = if (c.isNull(cMediaName)) null else c.getString(cMediaName)
                  val size = c.getLong(cMediaSize)
                  thumbnailInfo = app.content.AttachmentInfo(mediaId, mimeType, size, fileName)
                }
                else {
                  thumbnailInfo = null
                }
                val previewInfo:  b1.ActionParser?
                if (c.isNull(cLink) && c.isNull(cPreview)) {
                  previewInfo = null
                }
                else {
                  previewInfo = b1.ActionParser(if (c.isNull(cLink)) null else c.getString(cLink))
                  previewInfo.report = c.getInt(cPreview) != 0
                }
                val attachmentInfo: app.content.GeoPoint?
                if (c.isNull(cLat) && c.isNull(cLng)) {
                  attachmentInfo = null
                }
                else {
                  val lat = c.getDouble(cLat)
                  val lng = c.getDouble(cLng)
                  attachmentInfo = app.content.GeoPoint(lat, lng)
                }
                val stickerInfo:  app.content.FileInfo?
                if (!c.isNull(cFiles)) {
                  stickerInfo = app.content.FileInfo()
                  stickerInfo.filesJson = if (c.isNull(cFiles)) null else c.getString(cFiles)
                }
                else {
                  stickerInfo = null
                }
                // The constructor takes id, dialogId, date, userId and idx in that order. text
                // goes through setText, while the remaining fields are assigned directly.
                parent = app.content.LinkInfo(id, dialogId, date, userId, idx)
                parent.setText(if (c.isNull(cText)) null else c.getString(cText))
                parent.title = if (c.isNull(cTitle)) null else c.getString(cTitle)
                parent.description = if (c.isNull(cDescription)) null else c.getString(cDescription)
                parent.thumbnail = thumbnailInfo
                parent.preview = previewInfo
                parent.attachment = attachmentInfo
                parent.sticker = stickerInfo
              }
              else {
                parent = null
              }
              // A null user_id, or a key missing from the map, falls back to a fresh empty list,
              // so attachments is never null even when parent is.
              val userDialogs: java.util.ArrayList<app.content.ContactName>? = if (!c.isNull(cUserId)) {
                userIds.getOrDefault(c.getString(cUserId), null) as java.util.ArrayList<app.content.ContactName>?
              }
              else {
                null
              }
              val dialogs = userDialogs ?: ArrayList<app.content.ContactName>()
              messageAttachments = app.content.MessageAttachments()
              messageAttachments.cache = parent
              messageAttachments.attachments = dialogs
            }
            else {
              messageAttachments = null
            }
            // The return value is computed before the finally blocks close the cursor and end the
            // transaction.
            db.setTransactionSuccessful()
            return messageAttachments
          }
          finally {
            c.close()
          }
        }
        finally {
          db.endTransaction()
        }
      }
    }
  }

  /**
   * Returns one MessageAttachments per row, in cursor order. Any kind other than 0 or 1 is
   * delegated to queryMessages before a transaction is opened here.
   */
  fun loadMessages(): kotlin.collections.ArrayList<app.content.MessageAttachments> {
    if (kind != 0 && kind != 1) {
      return queryMessages()
    }
    // A failure anywhere in mapping skips setTransactionSuccessful, so endTransaction finishes the
    // transaction unmarked.
    val db = source.database
    db.beginTransaction()
    try {
      val c = dbQuery(db, query, true)
      try {
        // All 17 names must be present in the query's result, or the lookup throws before rows are
        // read.
        val cId = getColumnIndexOrThrow(c, "id")
        val cDialogId = getColumnIndexOrThrow(c, "dialog_id")
        val cUserId = getColumnIndexOrThrow(c, "user_id")
        val cText = getColumnIndexOrThrow(c, "text")
        val cDate = getColumnIndexOrThrow(c, "date")
        val cIdx = getColumnIndexOrThrow(c, "idx")
        val cTitle = getColumnIndexOrThrow(c, "title")
        val cDescription = getColumnIndexOrThrow(c, "description")
        val cMediaId = getColumnIndexOrThrow(c, "media_id")
        val cMediaMType = getColumnIndexOrThrow(c, "media_mime_type")
        val cMediaName = getColumnIndexOrThrow(c, "media_filename")
        val cMediaSize = getColumnIndexOrThrow(c, "media_size")
        val cLink = getColumnIndexOrThrow(c, "link_url")
        val cPreview = getColumnIndexOrThrow(c, "link_report")
        val cLat = getColumnIndexOrThrow(c, "location_lat")
        val cLng = getColumnIndexOrThrow(c, "location_lng")
        val cFiles = getColumnIndexOrThrow(c, "files_files")
        // Distinct user_id keys map to lists that rows with the same id will share after
        // attachUsers runs.
        val userIds = androidx.collection.ArrayMap<String, java.util.ArrayList<app.content.ContactName>>()
        while (c.moveToNext()) {
          if (!c.isNull(cUserId)) {
            val e = c.getString(cUserId)
            if (userIds.getOrDefault(e, null) == null) {
              userIds.put(e, java.util.ArrayList())
            }
          }
        }
        // Without this rewind the next moveToNext would return false, and the returned list would
        // stay empty.
        c.moveToPosition(-1)
        // The map is complete here, before the mapping loop reads any list from it.
        source.attachUsers(userIds)
        // Sized to the row count, since every row, even one with all columns null, adds exactly
        // one entry.
        val messageModels =
            java.util.ArrayList<app.content.MessageAttachments>(c.getCount())
        while (c.moveToNext()) {
          // Null only when every one of the 17 columns is null; the container is still added with
          // an empty list.
          val parent: app.content.LinkInfo?
          if (!(c.isNull(cId) && c.isNull(cDialogId) && c.isNull(cUserId) && c.isNull(cText) &&
              c.isNull(cDate) && c.isNull(cIdx) && c.isNull(cTitle) && c.isNull(cDescription) &&
              c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && (c.isNull(cMediaSize) &&
              (c.isNull(cLink) && (c.isNull(cPreview) && (c.isNull(cLat) && (c.isNull(cLng) &&
              c.isNull(cFiles)))))))) {
            val id = if (c.isNull(cId)) null else c.getString(cId)
            val dialogId = if (c.isNull(cDialogId)) null else c.getString(cDialogId)
            val userId = if (c.isNull(cUserId)) null else c.getString(cUserId)
            val date = c.getLong(cDate)
            val idx = c.getLong(cIdx)
            val thumbnailInfo: app.content.AttachmentInfo?
            if (!(c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && c.isNull(cMediaSize))) {
              val mediaId = if (c.isNull(cMediaId)) null else c.getString(cMediaId)
              val mimeType =
                  if (c.isNull(cMediaMType)) null else c.getString(cMediaMType)
              val fileName =
                  if (c.isNull(cMediaName)) null else c.getString(cMediaName)
              val size = c.getLong(cMediaSize)
              thumbnailInfo = app.content.AttachmentInfo(mediaId, mimeType, size, fileName)
            }
            else {
              thumbnailInfo = null
            }

            val previewInfo: b1.ActionParser?
            if (c.isNull(cLink) && c.isNull(cPreview)) {
              previewInfo = null
            }
            else {
              // Built when link_url or link_report is non-null; a link_report of 0 gives report
              // false.
              previewInfo = b1.ActionParser(if (c.isNull(cLink)) null else c.getString(cLink))
              previewInfo.report = c.getInt(cPreview) != 0
            }

            val attachmentInfo: app.content.GeoPoint?
            if (c.isNull(cLat) && c.isNull(cLng)) {
              attachmentInfo = null
            }
            else {
              val lat = c.getDouble(cLat)
              val lng = c.getDouble(cLng)
              attachmentInfo = app.content.GeoPoint(lat, lng)
            }

            val stickerInfo:  app.content.FileInfo?
            if (!c.isNull(cFiles)) {
              stickerInfo = app.content.FileInfo()
              stickerInfo.filesJson = if (c.isNull(cFiles)) null else c.getString(cFiles)
            }
            else {
              stickerInfo = null
            }
            // The same assembly as in the single-row path: text goes through setText and the rest
            // is assigned.
            parent = app.content.LinkInfo(id, dialogId, date, userId, idx)
            parent.setText(if (c.isNull(cText)) null else c.getString(cText))
            parent.title = if (c.isNull(cTitle)) null else c.getString(cTitle)
            parent.description = if (c.isNull(cDescription)) null else c.getString(cDescription)
            parent.thumbnail = thumbnailInfo
            parent.preview = previewInfo
            parent.attachment = attachmentInfo
            parent.sticker = stickerInfo
          }
          else {
            parent = null
          }
          // Rows with the same user_id get the same list object from the map; rows without one get
          // a new empty list.
          val userDialogs: java.util.ArrayList<app.content.ContactName>? = if (!c.isNull(cUserId)) {
            userIds.getOrDefault(c.getString(cUserId), null) as java.util.ArrayList<app.content.ContactName>?
          }
          else {
            null
          }
          val s = userDialogs ?: ArrayList<app.content.ContactName>()
          val t = app.content.MessageAttachments()
          t.cache = parent
          t.attachments = s
          messageModels.add(t)
        }
        // Reached only after every row is mapped, so a partial list is never returned.
        db.setTransactionSuccessful()
        return messageModels
      } finally {
        c.close()
      }
    } finally {
      db.endTransaction()
    }
  }

  /**
   * Handles kind 2 with the same two-pass mapping as loadMessages: all rows, in cursor order, one
   * entry per row, with the transaction marked successful only after the last row.
   */
  private fun queryMessages(): kotlin.collections.ArrayList<app.content.MessageAttachments> {
    val db = source.database
    db.beginTransaction()
    try {
      // Opened inside the transaction and closed by the inner finally before the transaction ends.
      val c = dbQuery(db, query, true)
      try {
        val cId = getColumnIndexOrThrow(c, "id")
        val cDialogId = getColumnIndexOrThrow(c, "dialog_id")
        val cUserId = getColumnIndexOrThrow(c, "user_id")
        val cText = getColumnIndexOrThrow(c, "text")
        val cDate = getColumnIndexOrThrow(c, "date")
        val cIdx = getColumnIndexOrThrow(c, "idx")
        val cTitle = getColumnIndexOrThrow(c, "title")
        val cDescription = getColumnIndexOrThrow(c, "description")
        val cMediaId = getColumnIndexOrThrow(c, "media_id")
        val cMediaMType = getColumnIndexOrThrow(c, "media_mime_type")
        val cMediaName = getColumnIndexOrThrow(c, "media_filename")
        val cMediaSize = getColumnIndexOrThrow(c, "media_size")
        val cLink = getColumnIndexOrThrow(c, "link_url")
        val cPreview = getColumnIndexOrThrow(c, "link_report")
        val cLat = getColumnIndexOrThrow(c, "location_lat")
        val cLng = getColumnIndexOrThrow(c, "location_lng")
        val cFiles = getColumnIndexOrThrow(c, "files_files")
        // One empty list per distinct non-null user_id; repeated ids reuse the first entry.
        val userIds = androidx.collection.ArrayMap<String, java.util.ArrayList<app.content.ContactName>>()
        while (c.moveToNext()) {
          if (!c.isNull(cUserId)) {
            val e = c.getString(cUserId)
            if (userIds.getOrDefault(e, null) == null) {
              userIds.put(e, java.util.ArrayList())
            }
          }
        }
        // Rewinds after the collecting pass so the mapping loop starts at the first row.
        c.moveToPosition(-1)
        // Runs before mapping so each row's list can be taken from the filled-in key set.
        source.attachUsers(userIds)
        val messageModels =
            java.util.ArrayList<app.content.MessageAttachments>(c.getCount())
        while (c.moveToNext()) {
          // Null only when all 17 columns are null; the row still produces an entry.
          val parent: app.content.LinkInfo?
          if (!(c.isNull(cId) && c.isNull(cDialogId) && c.isNull(cUserId) && c.isNull(cText) &&
              c.isNull(cDate) && c.isNull(cIdx) && c.isNull(cTitle) && c.isNull(cDescription) &&
              c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && c.isNull(cMediaSize) &&
              (c.isNull(cLink) && (c.isNull(cPreview) && (c.isNull(cLat) && (c.isNull(cLng) &&
              c.isNull(cFiles))))))) {
            val id = if (c.isNull(cId)) null else c.getString(cId)
            val dialogId = if (c.isNull(cDialogId)) null else c.getString(cDialogId)
            val userId = if (c.isNull(cUserId)) null else c.getString(cUserId)
            val date = c.getLong(cDate)
            val idx = c.getLong(cIdx)
            val thumbnailInfo: app.content.AttachmentInfo?
            if (!(c.isNull(cMediaId) && c.isNull(cMediaMType) && c.isNull(cMediaName) && c.isNull(cMediaSize))) {
              val mediaId = if (c.isNull(cMediaId)) null else c.getString(cMediaId)
              val mimeType =
                  if (c.isNull(cMediaMType)) null else c.getString(cMediaMType)
              val fileName =
                  if (c.isNull(cMediaName)) null else c.getString(cMediaName)
              val size = c.getLong(cMediaSize)
              thumbnailInfo = app.content.AttachmentInfo(mediaId, mimeType, size, fileName)
            }
            else {
              thumbnailInfo = null
            }

            // A link_report of 3, for example, sets report true, because any nonzero value counts.
            val previewInfo: b1.ActionParser?
            if (c.isNull(cLink) && c.isNull(cPreview)) {
              previewInfo = null
            }
            else {
              previewInfo = b1.ActionParser(if (c.isNull(cLink)) null else c.getString(cLink))
              previewInfo.report = c.getInt(cPreview) != 0
            }

            val attachmentInfo: app.content.GeoPoint?
            if (c.isNull(cLat) && c.isNull(cLng)) {
              attachmentInfo = null
            }
            else {
              val lat = c.getDouble(cLat)
              val lng = c.getDouble(cLng)
              attachmentInfo = app.content.GeoPoint(lat, lng)
            }

            // Present only when files_files is non-null.
            val stickerInfo: app.content.FileInfo?
            if (!c.isNull(cFiles)) {
              stickerInfo = app.content.FileInfo()
              stickerInfo.filesJson = if (c.isNull(cFiles)) null else c.getString(cFiles)
            }
            else {
              stickerInfo = null
            }
            parent = app.content.LinkInfo(id, dialogId, date, userId, idx)
            parent.setText(if (c.isNull(cText)) null else c.getString(cText))
            parent.title = if (c.isNull(cTitle)) null else c.getString(cTitle)
            parent.description = if (c.isNull(cDescription)) null else c.getString(cDescription)
            parent.thumbnail = thumbnailInfo
            parent.preview = previewInfo
            parent.attachment = attachmentInfo
            parent.sticker = stickerInfo
          }
          else {
            parent = null
          }
          // A missing or null user_id gives a fresh empty list instead of null.
          val userDialogs: java.util.ArrayList<app.content.ContactName>? = if (!c.isNull(cUserId)) {
            userIds.getOrDefault(c.getString(cUserId), null) as java.util.ArrayList<app.content.ContactName>?
          }
          else {
            null
          }
          val s = userDialogs ?: ArrayList<app.content.ContactName>()
          val t = app.content.MessageAttachments()
          t.cache = parent
          t.attachments = s
          messageModels.add(t)
        }
        // The method returns only after success is marked; the finally blocks then close the
        // cursor and end the transaction.
        db.setTransactionSuccessful()
        return messageModels
      } finally {
        c.close()
      }
    } finally {
      db.endTransaction()
    }
  }

  /**
   * Every branch releases the same query, so kind does not affect cleanup. The release runs only
   * when this object is finalized, so call can use query any number of times before then.
   */
  fun finalize() {
    when (kind) {
      0 -> query.release()
      1 -> query.release()
      2 -> query.release()
      else -> query.release()
    }
  }
}
