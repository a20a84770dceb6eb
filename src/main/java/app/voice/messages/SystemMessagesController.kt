package app.voice.messages

/**
 * The voice room's controller of its system messages, one per room screen: LantaRenProviders 17
 * builds it for the activity's `lazySystemMessages`, which RoomDeps2 hands on (LantaRenAccessor 21,
 * RoomDependencyFactory 17) to the room UI module that LazyProvider 6 assembles. No live file calls
 * a member of it; its one call, `load(context, roomId, chatView)`, stands only in the kept-out
 * RoomEntryLoadJob, so it is not written here.
 */
class SystemMessagesController
