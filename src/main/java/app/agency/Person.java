/*
 * Value holding a user id and a name, with equality and hash based on both fields.
 */
package app.agency;


public final class Person {
    public final int userId;
    public final String name;

    public Person(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    @Override
    public boolean equals (Object other) {
        if (this != other) {
            if (other instanceof Person) {
                // name must be non-null, because equals and hashCode call its methods.
                if (userId == ((Person) other).userId && name.equals(((Person) other).name)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The trailing * 31 scales the whole sum; for example, id 2 with a name hashing to 5 gives
        // (2*31+5)*31 = 2077.
        return (Integer.hashCode(this.userId) * 31 + name.hashCode()) * 31;
    }

    @Override
    public String toString() {
        // The printed form always ends with avatar=null, although the class holds no avatar value.
        return new StringBuilder("Person(userId=").append(this.userId).append(", name=").append(this.name).append(", avatar=null)").toString();
    }
}
