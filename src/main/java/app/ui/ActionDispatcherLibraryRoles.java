/*
 * Runs one database step chosen by kind and returns null. Kind 7 deletes the rows of the events
 * table whose ids are in the payload, using a single statement. Every other kind walks a payload
 * map of id to count and records each entry with reason INVALID_PAYLOD in its own transaction on
 * the metricsCounter store.
 */
package app.ui;

/*
 * Lines moved verbatim out of ActionDispatcher.java: the datatransport SQLiteEventStore roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
final class ActionDispatcherLibraryRoles {
	@Override
	public Object execute()
	{
		switch(kind)
		{
			case 7:
				StoreHolder storeHolder = (StoreHolder)owner;
				Iterable list = (Iterable)payload;
				EventStore eventStore = (EventStore)storeHolder.eventStore;
				// An empty id list compiles and runs no statement at all.
				boolean isEmpty = false;
				Iterator iterator = list.iterator();
				if(iterator.hasNext())
				{
					isEmpty = false;
				}
				else
				{
					isEmpty = true;
				}
				if(!isEmpty)
				{
					Iterable uuids = list;
					
					String sql = "DELETE FROM " + "events" + " WHERE " + '_' + "id" + " in " + EventStore.toInClause(uuids);
					SQLiteDatabase database = eventStore.getDatabase();
					SQLiteStatement statement = database.compileStatement(sql);
					statement.execute();
				}
				return null;
			default:
				StoreHolder storeHolder2 = (StoreHolder)owner;
				Map map = (Map)payload;
				Set entrySet = map.entrySet();
				Iterator iterator2 = entrySet.iterator();
				// A map with two entries runs two separate transactions, one per entry.
				while(iterator2.hasNext())
				{
					Map.Entry entry = (Map.Entry)iterator2.next();
					{
						String remoteId = (String)entry.getKey();
						int count = ((Integer)entry.getValue()).intValue();
						LogEventDropReason dropReason = LogEventDropReason.INVALID_PAYLOD;
						DropRecordTask updateTask = new DropRecordTask(remoteId, count, dropReason);
						EventStore metricsStore = (EventStore)storeHolder2.metricsCounter;
						metricsStore.runInTransaction(updateTask);
					}
				}
				return null;
		}
	}
	
}
