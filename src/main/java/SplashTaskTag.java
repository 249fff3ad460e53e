/**
 * Has no members. It serves only as a parameter type that selects SplashTask's public constructor.
 */
public class SplashTaskTag {
} // tag type for the accessible SplashTask constructor
