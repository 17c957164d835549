package megabyte.tdm.activity.internal;

/**
 * Has no state or behavior. SettingsChangeDispatcher keeps one in its guard field.
 */
final class NonInstantiable {
	NonInstantiable(){}
}
