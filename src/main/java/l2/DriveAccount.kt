package l2

/** The Google account signed in for Drive, by its e-mail: the account the upload is made as. */
class DriveAccount(val email: String)
