package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This collection class represents a collection of {@link Client} objects.
 * <p>The list of the clients can be specified in a collection {@code List} object.
 * If the passed in {@code List} object is a {@code null}, then a new 
 * {@link ArrayList} object is used.</p>
 *
 */
public class ClientCollection extends AbstractList<Client> {
	
	/*
	 * List of Client objects that used by this collection.
	 */
	private final List<Client> clients;
	
	/**
	 * This is the default constructor that just creates an empty 
	 * {@link ArrayList}.
	 */
	public ClientCollection() {
		// The backing list starts empty and is owned by this collection.
		super();
		this.clients = new ArrayList<Client>();
	}
	
	/**
	 * This constructor accepts a {@code List} object of {@link Client}
	 * objects.
	 * @param clients The list of {@link Client} objects to be used by this
	 * 			Collection.
	 */
	public ClientCollection(List<Client> clients) {
		super();
		this.clients = clients == null ? new ArrayList<Client>() : clients;
	}

	/**
	 * @see java.util.AbstractList#add(java.lang.Object)
	 */
	@Override public boolean add(Client client) {
		return clients.add(client);
	}
	
	/**
	 * This method returns a boolean that tells if the specified 
	 * client id is stored in this collection as one of the client IDs 
	 * used by a {@link Client}.
	 * <p>The String that identifies the client ID should match
	 * exactly, though, a case-insensitive check is done.</p>
	 * 
	 * @param clientId The client id to look for.
	 * @return {@code true} if the client id is found within this
	 * 						collection as being used by a {@link Client} 
	 * 						or {@code false} if it is not found.
	 */
	public boolean containsClientByClientId(String clientId) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getEmClientId().equalsIgnoreCase(clientId)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This method returns a boolean that tells if the identified 
	 * {@link UUID} has been added to this collection as an ID of a 
	 * {@link Client} that is contained in this collection.
	 * <p>The {@link UUID} that identifies the {@link Client}
	 * should match exactly. A match will only occur if passed-in {@link UUID} is
	 * the same as what is used by this collection.</p>
	 * 
	 * @param uuid The UUID of the client to look for.
	 * @return {@code true} if found within this collection as being used by a 
	 * 						{@link Client} or {@code false} if it is not found.
	 */
	public boolean containsClientByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClientUUID().equals(uuid)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This method attempts to find a {@link Client} that 
	 * uses the specified client ID.
	 * <p>The String that identifies the client ID should match
	 * exactly, though, a case-insensitive check is done.</p>
	 * 
	 * @param clientId The client id to look for.
	 * @return A {@link Client} object if found contained within this
	 * 						collection whose client id matches the passed-in
	 * 						client ID or null is returned if not found in 
	 * 						this collection.
	 */
	public Client findClientByClientId(String clientId) {
		for(int i = 0; i < size(); i++) {
			Client foundClient = get(i);
			if(foundClient.getEmClientId().equalsIgnoreCase(clientId)) {
				return foundClient;
			}
		}
		
		return null;
	}
	
	/**
	 * This method attempts to find the identified 
	 * {@link Client} enclosed within this collection as determined by the
	 * client name of the {@link Client}.
	 * <p>A case-insensitive search is done for the client name identified
	 * in this search against the clients in this collection.</p>
	 * 
	 * @param clientName The client's name to look for.
	 * @return A {@link Client} object if found contained within this
	 * 						collection or null is returned if not found in this 
	 * 						collection.
	 */
	public Client findClientByName(String clientName) {
		for(int i = 0; i < this.size(); i++) {
			Client foundClient = this.get(i);
			if(foundClient.getClientName().equalsIgnoreCase(clientName)) {
				return foundClient;
			}
		}
		
		return null;
	}
	
	/**
	 * This method attempts to find the identified {@link Client}
	 * enclosed within this collection as determined by the {@link UUID} for the
	 * {@link Client}.
	 * <p>The {@link UUID} that identifies the {@link Client}
	 * should match exactly.</p>
	 * 
	 * @param uuid The UUID of the client to look for.
	 * @return A {@link Client} object if found contained within this
	 * 						collection or null is returned if not found in this 
	 * 						collection.
	 */
	public Client findClientByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClientUUID().equals(uuid)) {
				return get(i);
			}
		}
		
		return null;
	}

	/**
	 * @see java.util.AbstractList#get(int)
	 */
	@Override public Client get(int index) {
		return clients.get(index);
	}
	
	/**
	 * @see java.util.AbstractList#remove(int)
	 */
	@Override public Client remove(int index) {
		return clients.remove(index);
	}
	
	/**
	 * This method will remove the element from the collection identified 
	 * by the {@link UUID}.
	 * <p>In other words a {@link Client} that has the 
	 * same {@link UUID} that is specified into this method will be removed.</p>
	 * 
	 * @param uuid The {@link UUID} of the {@link Client} object
	 * 						that is to be removed.
	 */
	public void removeClientByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClientUUID().equals(uuid)) {
				this.remove(i);
				break;
			}
		}
	}

	/**
	 * @see java.util.AbstractList#size()
	 */
	@Override public int size() {
		return clients.size();
	}

}
