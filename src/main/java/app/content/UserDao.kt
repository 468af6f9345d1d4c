package app.content

import androidx.room.RoomDatabase

/**
 * The users table of the messaging store (UserEntity rows, as ContactName): UserRepository2's
 * database role (insertUser, findUserById) with the delete and update adapters.
 */
class UserDao(database: RoomDatabase) : UserRepository2(database) {

    /** Deletes the user with the entity's id. */
    @JvmField val deleteAdapter = UserEntityWriter(database, 0)

    /** Rewrites every column of the user with the entity's id. */
    @JvmField val updateAdapter = UserEntityWriter(database, 1)
}
