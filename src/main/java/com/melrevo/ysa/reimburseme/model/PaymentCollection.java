/*
 * Wraps a List of Payment objects as an AbstractList, forwarding get, size, add and remove by
 * index to it, and adds lookups by UUID, status and type. Status and type matches ignore case,
 * while UUID matches use equals. The find methods return new PaymentCollection objects that hold
 * the same Payment references in their original order, or an empty collection when nothing
 * matches. Every stored Payment must return a non-null UUID, status and type, because the loops
 * call methods on them directly.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PaymentCollection extends AbstractList<Payment> {

   private final List<Payment> payments;

   public PaymentCollection() {
      payments = new ArrayList<>();
   }

   /**
    * The given list is kept rather than copied, so later changes through either reference show in
    * both; a null argument becomes a fresh empty list.
    */
   public PaymentCollection(List<Payment> payments) {
      this.payments = (payments == null) ? new ArrayList<Payment>() : payments;
   }

   /**
    * Appends to the end of the wrapped list. Add at an index and set are not overridden, so
    * AbstractList throws UnsupportedOperationException for them.
    */
   @Override
   public boolean add(Payment payment) {
      return payments.add(payment);
   }

   public boolean containsPaymentByUUID(UUID uuid) {
      for (int index = 0; index < this.size(); index++) {
         if (this.get(index).getPaymentUUID().equals(uuid)) {
            return true;
         }
      }
      return false;
   }

   public boolean containsPaymentsByStatus(String status) {
      for (int index = 0; index < this.size(); index++) {
         if (this.get(index).getStatus().equalsIgnoreCase(status)) {
            return true;
         }
      }
      return false;
   }

    public boolean containsPaymentsByType(String type) {
        for (int index = 0; index < this.size(); index++) {
            if (this.get(index).getType().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

   /**
    * Returns the first payment whose UUID equals the argument, or null if none does.
    */
   public Payment findPaymentByUUID(UUID uuid) {
      for (int index = 0; index < this.size(); index++) {
         if (this.get(index).getPaymentUUID().equals(uuid)) {
            return this.get(index);
         }
      }
      return null;
   }

   public PaymentCollection findPaymentsByStatus(String status) {
      PaymentCollection paymentCollection = new PaymentCollection();
      Payment payment;
      for (int index = 0; index < this.size(); index++) {
         payment = this.get(index);
         if (payment.getStatus().equalsIgnoreCase(status)) {
            paymentCollection.add(payment);
         }
      }
      return paymentCollection;
   }

   public PaymentCollection findPaymentsByType(String type) {
      PaymentCollection paymentCollection = new PaymentCollection();
      Payment payment;
      for (int index = 0; index < this.size(); index++) {
         payment = this.get(index);
         if (payment.getType().equalsIgnoreCase(type)) {
            paymentCollection.add(payment);
         }
      }
      return paymentCollection;
   }

   @Override
   public Payment get(int index) { return payments.get(index); }

   @Override
   public Payment remove(int index) { return payments.remove(index); }

   /**
    * Removes only the first match and reports whether one was found; a UUID-typed argument selects
    * this overload over remove(Object).
    */
   public boolean remove(UUID uuid) {
      for (int index = 0; index < this.payments.size(); index++) {
         if (this.payments.get(index).getPaymentUUID().equals(uuid)) {
            this.payments.remove(index);
            return true;
         }
      }
      return false;
   }

   public void removePaymentByUUID(UUID uuid) {
      for (int index = 0; index < this.size(); index++) {
         if (this.get(index).getPaymentUUID().equals(uuid)) {
            this.remove(index);
            return;
         }
      }
   }

   @Override
   public int size() { return this.payments.size(); }

}
