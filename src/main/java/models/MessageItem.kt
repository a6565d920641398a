package models

/** One SMS of the phone: the provider's _id, the sender or recipient, the contact name and photo found for it. */
data class MessageItem(
    val id: String,
    val address: String,
    val name: String,
    val body: String,
    val date: Long,
    val type: Int,
    val photo: String?
)
