package model

/** One call of the phone's call log: the provider's _id, the number and the contact name and photo found for it. */
data class CallLogItem(
    val id: String,
    val number: String,
    val name: String,
    val date: Long,
    val type: Int,
    val duration: Long,
    val photo: String?
)
