package app.agency;

import strings.ToStringHelper;
import hashing.HashCombiner;

public final class Person {
    public final int userId;
    public final String name;

    public Person(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    /**
     * Equal when userId and name match. Name must not be null. hashCode mixes the same two fields.
     */
    @Override
    public boolean equals (Object other) {
        if (this != other) {
            if (other instanceof Person) {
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
        return HashCombiner.mixString(Integer.hashCode(this.userId) * 31, 31, name);
    }

    @Override
    public String toString() {
        // "avatar=null" is fixed text, not a field.
        return ToStringHelper.appendAndFinish(new StringBuilder("Person(userId=").append(this.userId).append(", name="), this.name, ", avatar=null)");
    }
}
